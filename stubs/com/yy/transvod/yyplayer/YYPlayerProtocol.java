// Stand-in for the VOD player (com.yy.transvod.yyplayer.YYPlayerProtocol). Frames are not rendered:
// playUrl reads the media's duration (MediaMetadataRetriever, off the main thread), then plays on a
// clock, sending the player's messages on the main looper: 4 buffering, 2 buffered, 15 ready,
// 3 progress (position, duration in ms), 5 completed, 7 error (code). Play statistics are kept in
// memory and handed to the statistics listener when playback stops.
package com.yy.transvod.yyplayer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.TextureView;
import android.view.View;

import com.yy.transvod.api.VodMonitorMetric;
import com.yy.transvod.download.CronetConfig;

import java.util.HashMap;

public class YYPlayerProtocol {
    public static final int MSG_BUFFER_END = 2;
    public static final int MSG_PROGRESS = 3;
    public static final int MSG_BUFFER_START = 4;
    public static final int MSG_COMPLETED = 5;
    public static final int MSG_ERROR = 7;
    public static final int MSG_READY = 15;
    public static final int ERROR_SOURCE = -1;
    private static final int TICK_MS = 500;

    public static class PlayerConfig {
        public String mGslbAppId;
        public boolean mIsTextureView;
        public String mDeviceId;
        public String mLocalize;
        public String mCacheDir;
        public CronetConfig mCronetConfig;
    }

    public static class Factory {
        /**
         * In this stub the options argument is ignored, and of config only mIsTextureView is read;
         * the other PlayerConfig fields have no effect here.
         */
        public static YYPlayerProtocol createYYPlayer(Context context, Object options, PlayerConfig config) {
            return new YYPlayerProtocol(context, config);
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mView;
    private OnMessageListenerWrapper mMessageListener;
    private OnPlayerStatisticsListener mStatisticsListener;
    private int mDisplayMode;
    private int mCacheTimeMs;
    private String mUrl;
    private int mDurationMs = -1;
    private boolean mPlaying;
    private boolean mWantPlay;
    private int mPosition;
    private long mClock;
    private long mPlayedMs;
    private int mGeneration;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) return;
            int position = position();
            if (position >= mDurationMs) {
                mPlayedMs += mDurationMs - mPosition;
                mPosition = mDurationMs;
                mPlaying = false;
                send(MSG_PROGRESS, mDurationMs, mDurationMs);
                send(MSG_COMPLETED, 0, 0);
                return;
            }
            send(MSG_PROGRESS, position, mDurationMs);
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    private YYPlayerProtocol(Context context, PlayerConfig config) {
        mView = config != null && !config.mIsTextureView ? new View(context) : new TextureView(context);
    }

    /**
     * In this stub the mode is only stored, and nothing reads it, so it does not change how the
     * view is drawn.
     */
    public void setDisplayMode(int mode) {
        mDisplayMode = mode;
    }

    /**
     * In this stub the cache time is only stored, and nothing reads it, so buffering does not
     * depend on it.
     */
    public void setCacheTime(int ms) {
        mCacheTimeMs = ms;
    }

    public void setOnPlayerStatisticsListener(OnPlayerStatisticsListener l) {
        mStatisticsListener = l;
    }

    public void setOnMessageWrapperListener(OnMessageListenerWrapper l) {
        mMessageListener = l;
    }

    public View getPlayerView() {
        return mView;
    }

    public void playUrl(final String url) {
        stopPlay();
        mUrl = url;
        mDurationMs = -1;
        mPosition = 0;
        mWantPlay = true;
        final int generation = ++mGeneration;
        send(MSG_BUFFER_START, 0, 0);
        new Thread(() -> {
            final int duration = readDuration(url);
            mHandler.post(() -> {
                if (generation != mGeneration) return;
                if (duration < 0) {
                    send(MSG_ERROR, ERROR_SOURCE, 0);
                    return;
                }
                mDurationMs = duration;
                send(MSG_BUFFER_END, 0, 0);
                send(MSG_READY, 0, 0);
                if (mStatisticsListener != null) mStatisticsListener.handleHiidoStats("play_start");
                if (mWantPlay) play();
            });
        }, "VodPlayerProbe").start();
    }

    private static int readDuration(String url) {
        if (url == null) return -1;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                mmr.setDataSource(url, new HashMap<>());
            } else {
                mmr.setDataSource(url.startsWith("file://") ? url.substring(7) : url);
            }
            String d = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? -1 : Integer.parseInt(d.trim());
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                mmr.release();
            } catch (Exception ignored) {
            }
        }
    }

    public void play() {
        mWantPlay = true;
        if (mPlaying || mDurationMs < 0) return;
        if (mPosition >= mDurationMs) mPosition = 0;
        mPlaying = true;
        mClock = SystemClock.uptimeMillis();
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    public void pausePlay() {
        mWantPlay = false;
        if (!mPlaying) return;
        int position = position();
        mPlayedMs += position - mPosition;
        mPosition = position;
        mPlaying = false;
        mHandler.removeCallbacks(mTick);
    }

    public void stopPlay() {
        pausePlay();
        mGeneration++;
        if (mUrl != null && mStatisticsListener != null) {
            VodMonitorMetric metric = new VodMonitorMetric();
            metric.url = mUrl;
            metric.durationMs = Math.max(0, mDurationMs);
            metric.playedMs = mPlayedMs;
            metric.errorCode = mDurationMs < 0 ? ERROR_SOURCE : 0;
            mStatisticsListener.handleEagleEyesMetrics(metric);
        }
        mPlayedMs = 0;
        mPosition = 0;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void releasePlayer() {
        stopPlay();
        mUrl = null;
        mHandler.removeCallbacksAndMessages(null);
        mMessageListener = null;
        mStatisticsListener = null;
    }

    private int position() {
        if (!mPlaying) return mPosition;
        return (int) Math.min(mDurationMs, mPosition + SystemClock.uptimeMillis() - mClock);
    }

    private void send(int type, long p1, long p2) {
        if (mMessageListener != null) mMessageListener.handleMsg(new MsgParamsEventArgs(type, p1, p2));
    }
}
