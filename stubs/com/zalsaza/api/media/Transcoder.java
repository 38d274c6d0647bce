// Stand-in for the media SDK's transcoder (api.media.Transcoder). Re-encoding (size, crop, dropping
// audio) is not rebuilt: a WAV input is cut to the media time range, other inputs are copied to the
// output, on its own thread, with progress, end or error reported to the listener.
package com.zalsaza.api.media;

import com.zalsaza.toolbox.file.MediaFiles;

import java.util.Collections;

public class Transcoder extends MediaPlayer {
    private final boolean mHardware;
    private String mYyVersion;
    private String mSrc;
    private String mDst;
    private float mStart;
    private float mDuration;
    private boolean mNoAudio;
    private int mWidth, mHeight;
    private int mCropWidth, mCropHeight, mCropX, mCropY;

    public Transcoder(boolean hardware) {
        mHardware = hardware;
    }

    public void setYyVersion(String version) {
        mYyVersion = version;
    }

    public void setPath(String src, String dst) {
        mSrc = src;
        mDst = dst;
    }

    public void setMediaTime(float start, float duration) {
        mStart = start;
        mDuration = duration;
    }

    public void setNoAudio(boolean noAudio) {
        mNoAudio = noAudio;
    }

    public void setOutputSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void setCropField(int width, int height, int x, int y) {
        mCropWidth = width;
        mCropHeight = height;
        mCropX = x;
        mCropY = y;
    }

    public void transcode() {
        final String src = mSrc, dst = mDst;
        final float start = mStart, duration = mDuration;
        runAsync("Transcoder", () -> {
            if (!MediaFiles.cutWav(src, dst, start, duration)) {
                MediaFiles.join(Collections.singletonList(src), dst, this::progress);
            }
        });
    }
}
