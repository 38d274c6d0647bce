// Stand-in helper of the media SDK stand-ins (not called by the app): runs one media job (export,
// transcode, convert) and reports progress, end or error to its listener; cancel stops it.
package com.zalsaza.api.common;

import com.zalsaza.api.do_.new_;
import com.zalsaza.toolbox.log.Logger;

public abstract class MediaJob {
    public static final int ERROR_FAILED = -1;
    public static final int ERROR_CANCELLED = -2;

    public interface Work {
        void run() throws Exception;
    }

    protected volatile new_ mListener;
    protected volatile boolean mCancelled;

    public void setMediaListener(new_ listener) {
        mListener = listener;
    }

    public void cancel() {
        mCancelled = true;
    }

    public void release() {
        mCancelled = true;
        mListener = null;
    }

    /** Runs the work on its own thread. */
    protected void runAsync(String name, final Work work) {
        mCancelled = false;
        new Thread(() -> runNow(work), name).start();
    }

    /** Runs the work here; true when it ended without error or cancel. */
    protected boolean runNow(Work work) {
        EncodeCommon.beginProcessing();
        try {
            work.run();
            if (mCancelled) {
                error(ERROR_CANCELLED, "cancelled");
                return false;
            }
            new_ l = mListener;
            if (l != null) {
                l.onProgress(1f);
                l.onEnd();
            }
            return true;
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName(), "media job failed: " + e);
            error(ERROR_FAILED, String.valueOf(e.getMessage()));
            return false;
        } finally {
            EncodeCommon.endProcessing();
        }
    }

    /** Reports progress (waits while processing is paused); false once cancelled. */
    protected boolean progress(float fraction) {
        EncodeCommon.waitWhilePaused();
        new_ l = mListener;
        if (l != null && !mCancelled) {
            l.onProgress(Math.min(fraction, 0.99f));
        }
        return !mCancelled;
    }

    protected void error(int code, String message) {
        new_ l = mListener;
        if (l != null) {
            l.onError(code, message);
        }
    }
}
