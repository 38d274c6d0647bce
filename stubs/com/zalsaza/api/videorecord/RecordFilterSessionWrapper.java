// Stand-in for the media SDK's record filter session (returned by VideoRecord.getRecordFilterSessionWrapper):
// filters and their parameters in memory; a filter is ready once its effect file (key 1) exists,
// and its ready listener is then told on the main thread. if__3 = updateFilterConf.
package com.zalsaza.api.videorecord;

import android.os.Handler;
import android.os.Looper;

import com.zalsaza.gpuimagefilter.decoded.GpuFilter;
import com.zalsaza.gpuimagefilter.filter.FilterCallbacks;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class RecordFilterSessionWrapper extends GpuFilter {
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, FilterCallbacks.OnReadyListener> mReadyListeners = new HashMap<>();
    private final Map<Integer, String> mEffectFiles = new HashMap<>();
    private int mVoiceChangeMode;

    public void updateFilterConf(int filterId, Map<Integer, Object> conf) {
        if (!if__4(filterId, conf)) {
            return;
        }
        Object effect = conf.get(1);
        if (effect instanceof String) {
            synchronized (this) {
                mEffectFiles.put(filterId, (String) effect);
            }
            notifyIfReady(filterId);
        }
    }

    public void if__3(int filterId, Map<Integer, Object> conf) {
        updateFilterConf(filterId, conf);
    }

    public void setFilterReadyListener(int filterId, FilterCallbacks.OnReadyListener listener) {
        synchronized (this) {
            mReadyListeners.put(filterId, listener);
        }
        notifyIfReady(filterId);
    }

    public void setVoiceChangeMode(int mode) {
        mVoiceChangeMode = mode;
    }

    public int getVoiceChangeMode() {
        return mVoiceChangeMode;
    }

    private void notifyIfReady(int filterId) {
        final FilterCallbacks.OnReadyListener listener;
        synchronized (this) {
            String effect = mEffectFiles.get(filterId);
            if (effect == null || !new File(effect).exists()) {
                return;
            }
            listener = mReadyListeners.remove(filterId);
        }
        if (listener != null) {
            mMainHandler.post(listener::onReady);
        }
    }
}
