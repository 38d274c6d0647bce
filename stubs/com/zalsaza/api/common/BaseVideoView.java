// Stand-in for the media SDK's preview view (api.common.BaseVideoView). The renderer is not rebuilt:
// the view plays the file with the clock player (svplayer.MediaPlayer), reports states and
// positions to the listeners set on it, asks the MediaInfoRequireListener for each played sample,
// and keeps MediaSdk's state (1 playing, 2 paused, 0 stopped). Like a surface-backed player it
// prepares a video once the view has been laid out with a size.
package com.zalsaza.api.common;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.zalsaza.api.videorecord.MediaInfoRequireListener;
import com.zalsaza.svplayer.MediaPlayer;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;

public class BaseVideoView extends SurfaceView {
    private final MediaPlayer mPlayer = new MediaPlayer();
    private MediaInfoRequireListener mMediaInfoListener;
    private MediaPlayer.OnPositionListener mPositionListener;
    private int mLayoutMode;
    private int mLastPosition;
    private boolean mStartWhenPrepared;
    private MediaPlayer.OnPreparedListener mPreparedListener;
    /** A player renders into the view's surface: it prepares a video only once the view has a size. */
    private boolean mHasSurface;
    private boolean mPreparePending;

    public BaseVideoView(Context context) {
        this(context, null);
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayer.setOnPositionListener((mp, position, duration) -> {
            MediaInfoRequireListener l = mMediaInfoListener;
            if (l != null) {
                MediaSampleExtraInfo info = new MediaSampleExtraInfo();
                l.onMediaInfoRequired(info);
                l.onSampleDelta(info, position - mLastPosition);
            }
            mLastPosition = position;
            if (mPositionListener != null) mPositionListener.onPosition(mp, position, duration);
        });
    }

    public void setVideoPath(String path) {
        mPlayer.setDataSource(path);
        mLastPosition = 0;
        mPlayer.setOnPreparedListener(mp -> {
            if (mPreparedListener != null) mPreparedListener.onPrepared(mp);
            if (mStartWhenPrepared) start();
        });
        if (mHasSurface) {
            mPlayer.prepareAsync();
        } else {
            mPreparePending = true;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHasSurface = w > 0 && h > 0;
        if (mHasSurface && mPreparePending) {
            mPreparePending = false;
            mPlayer.prepareAsync();
        }
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mPreparedListener = l;
        mPlayer.setOnPreparedListener(mp -> {
            if (l != null) l.onPrepared(mp);
            if (mStartWhenPrepared) start();
        });
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mPlayer.setOnCompletionListener(mp -> {
            MediaSdk.setState(0);
            if (l != null) l.onCompletion(mp);
        });
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mPlayer.setOnErrorListener(l);
    }

    public void setOnPositionListener(MediaPlayer.OnPositionListener l) {
        mPositionListener = l;
    }

    public void setMediaInfoRequireListener(MediaInfoRequireListener l) {
        mMediaInfoListener = l;
    }

    public void setLayoutMode(int mode) {
        mLayoutMode = mode;
        requestLayout();
    }

    public void setLoop(boolean loop) {
        mPlayer.setLooping(loop);
    }

    public void start() {
        if (!mPlayer.isPrepared()) {
            mStartWhenPrepared = true;
            return;
        }
        mStartWhenPrepared = false;
        mPlayer.start();
        MediaSdk.setState(1);
    }

    public void pause() {
        mStartWhenPrepared = false;
        mPlayer.pause();
        if (MediaSdk.getState() == 1) MediaSdk.setState(2);
    }

    public void resume() {
        start();
    }

    public void stopPlayback() {
        mStartWhenPrepared = false;
        mPlayer.stop();
        MediaSdk.setState(0);
    }

    public void seekTo(int positionMs) {
        mPlayer.seekTo(positionMs);
    }

    public boolean isPlaying() {
        return mPlayer.isPlaying();
    }

    public int getDuration() {
        return mPlayer.getDuration();
    }

    public int getCurrentVideoPostion() {
        return mPlayer.getCurrentPosition();
    }

    public void release() {
        stopPlayback();
        mPlayer.release();
    }

    /** True when a decoder of this device supports adaptive playback for the file's video codec. */
    public boolean supportAdaptivePlayback(String path) {
        String mime = null;
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(path);
            for (int i = 0; i < extractor.getTrackCount() && mime == null; i++) {
                String m = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
                if (m != null && m.startsWith("video/")) mime = m;
            }
        } catch (Exception e) {
            return false;
        } finally {
            extractor.release();
        }
        if (mime == null) return false;
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    try {
                        if (info.getCapabilitiesForType(type)
                                .isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_AdaptivePlayback)) {
                            return true;
                        }
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }
        return false;
    }
}
