// Stand-in for the media SDK's overlay video decoder (gpuimagefilter.utils.VideoDecoder). Frames are
// not decoded to a texture: the decoder walks the video track's samples with MediaExtractor, so
// frame times, indexes and seeks are the file's own.
package com.zalsaza.gpuimagefilter.utils;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.zalsaza.toolbox.gles.utils.GlConstants;
import com.zalsaza.toolbox.log.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoDecoder {
    public long startTimeMs;
    public long endTimeMs;
    public int mVideoWidth;
    public int mVideoHeight;
    public MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    public AtomicBoolean mInited = new AtomicBoolean(false);
    public OffscreenTexture texture = new OffscreenTexture();
    public float[] texCoordBuffer = GlConstants.TEXTURE_MATRIX.clone();

    private final boolean mForPlayer;
    private MediaExtractor mExtractor;
    private MediaFormat mFormat;
    private int mFrameIndex = -1;

    public VideoDecoder(boolean forPlayer) {
        mForPlayer = forPlayer;
    }

    public boolean open(String path) {
        try {
            mExtractor = new MediaExtractor();
            mExtractor.setDataSource(path);
            for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                MediaFormat format = mExtractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    mExtractor.selectTrack(i);
                    mFormat = format;
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error("VideoDecoder", "open " + path + " failed: " + e);
        }
        return false;
    }

    public boolean configure() {
        if (mFormat == null) {
            return false;
        }
        mVideoWidth = mFormat.containsKey(MediaFormat.KEY_WIDTH) ? mFormat.getInteger(MediaFormat.KEY_WIDTH) : 0;
        mVideoHeight = mFormat.containsKey(MediaFormat.KEY_HEIGHT) ? mFormat.getInteger(MediaFormat.KEY_HEIGHT) : 0;
        long durationUs = mFormat.containsKey(MediaFormat.KEY_DURATION) ? mFormat.getLong(MediaFormat.KEY_DURATION) : 0;
        endTimeMs = startTimeMs + durationUs / 1000;
        return true;
    }

    public void start() {
        mFrameIndex = -1;
        mBufferInfo.presentationTimeUs = 0;
    }

    /** @return the index of the next frame, or -1 at the end of the track */
    public int nextFrame() {
        if (mExtractor == null || mExtractor.getSampleTime() < 0) {
            return -1;
        }
        mBufferInfo.presentationTimeUs = mExtractor.getSampleTime();
        mBufferInfo.size = (int) Math.max(0, mExtractor.getSampleSize());
        mExtractor.advance();
        return ++mFrameIndex;
    }

    public int seekFrame(long timeMs) {
        if (mExtractor == null) {
            return -1;
        }
        mExtractor.seekTo(timeMs * 1000, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        return nextFrame();
    }

    public void destroy() {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        mInited.set(false);
    }
}
