// Stand-in for the media SDK's preview player (svplayer.MediaPlayer). Frames are not rendered: the
// player reads the duration of the file (MediaMetadataRetriever), then plays on a clock on the main
// looper, reporting prepared, position and completion to its listeners, and errors through
// OnErrorListener when the file can't be read.
package com.zalsaza.svplayer;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

public class MediaPlayer {
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_IO = -1004;

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnPositionListener {
        void onPosition(MediaPlayer mp, int positionMs, int durationMs);
    }

    private static final int TICK_MS = 40;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnErrorListener mErrorListener;
    private OnPreparedListener mPreparedListener;
    private OnCompletionListener mCompletionListener;
    private OnPositionListener mPositionListener;
    private String mPath;
    private int mDurationMs;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mLooping;
    private long mStartClock;
    private int mStartPosition;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) return;
            int position = getCurrentPosition();
            if (position >= mDurationMs) {
                if (mLooping) {
                    mStartPosition = 0;
                    mStartClock = SystemClock.uptimeMillis();
                } else {
                    mPlaying = false;
                    mStartPosition = mDurationMs;
                    if (mPositionListener != null) mPositionListener.onPosition(MediaPlayer.this, mDurationMs, mDurationMs);
                    if (mCompletionListener != null) mCompletionListener.onCompletion(MediaPlayer.this);
                    return;
                }
            }
            if (mPositionListener != null) mPositionListener.onPosition(MediaPlayer.this, getCurrentPosition(), mDurationMs);
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public void setOnErrorListener(OnErrorListener l) {
        mErrorListener = l;
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        mPreparedListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        mCompletionListener = l;
    }

    public void setOnPositionListener(OnPositionListener l) {
        mPositionListener = l;
    }

    public void setDataSource(String path) {
        stop();
        mPath = path;
        mPrepared = false;
        mDurationMs = 0;
    }

    /** Reads the file; on the main looper tells prepared or error. */
    public void prepareAsync() {
        final String path = mPath;
        int duration = -1;
        if (path != null && new File(path).isFile()) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                mmr.setDataSource(path);
                String d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = d == null ? -1 : Integer.parseInt(d.trim());
            } catch (RuntimeException e) {
                duration = -1;
            } finally {
                try {
                    mmr.release();
                } catch (Exception ignored) {
                }
            }
        }
        final int result = duration;
        mHandler.post(() -> {
            if (result < 0) {
                if (mErrorListener != null) mErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                return;
            }
            mDurationMs = result;
            mPrepared = true;
            if (mPreparedListener != null) mPreparedListener.onPrepared(this);
        });
    }

    public void start() {
        if (!mPrepared || mPlaying) return;
        if (mStartPosition >= mDurationMs) mStartPosition = 0;
        mPlaying = true;
        mStartClock = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, TICK_MS);
    }

    public void pause() {
        if (!mPlaying) return;
        mStartPosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
    }

    public void seekTo(int positionMs) {
        mStartPosition = Math.max(0, Math.min(positionMs, mDurationMs));
        mStartClock = SystemClock.uptimeMillis();
    }

    public void stop() {
        mPlaying = false;
        mStartPosition = 0;
        mHandler.removeCallbacks(mTick);
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public int getDuration() {
        return mDurationMs;
    }

    public int getCurrentPosition() {
        if (!mPlaying) return mStartPosition;
        long pos = mStartPosition + (SystemClock.uptimeMillis() - mStartClock);
        return (int) Math.min(pos, mDurationMs);
    }

    public void release() {
        stop();
        mHandler.removeCallbacksAndMessages(null);
        mErrorListener = null;
        mPreparedListener = null;
        mCompletionListener = null;
        mPositionListener = null;
    }
}
