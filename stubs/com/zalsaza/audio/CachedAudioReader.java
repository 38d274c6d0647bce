// Stand-in for the media SDK's cached audio reader (com.zalsaza.audio.CachedAudioReader): reads a WAV
// file in the output format; with the cache on, the whole converted PCM is kept in memory.
package com.zalsaza.audio;

import com.zalsaza.toolbox.log.Logger;

import java.io.ByteArrayOutputStream;

public class CachedAudioReader {
    private final boolean mUseCache;
    private WavFileReader mReader;
    private int mSampleRate = 44100;
    private int mChannels = 2;
    private byte[] mCache;
    private int mCachePos;

    public CachedAudioReader(boolean useCache) {
        mUseCache = useCache;
    }

    public void setOutputFormat(int sampleRate, int channels) {
        mSampleRate = sampleRate;
        mChannels = channels;
    }

    /** Opens the file; returns its duration in ms (0 when it can't be read). */
    public long probeDuration(String path) {
        close();
        mReader = new WavFileReader();
        mReader.setTarget(mSampleRate, mChannels);
        long duration = mReader.probeDuration(path);
        if (mUseCache && duration > 0) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buf = new byte[mSampleRate * mChannels * 2 / 50];
            int n;
            while ((n = readSource(buf, buf.length)) > 0) {
                all.write(buf, 0, n);
            }
            mCache = all.toByteArray();
            mCachePos = 0;
        }
        return duration;
    }

    public void seek(long millis) {
        if (mCache != null) {
            long frame = millis * mSampleRate / 1000;
            mCachePos = (int) Math.min(mCache.length, Math.max(0, frame * mChannels * 2));
        } else if (mReader != null) {
            mReader.seek(millis);
        }
    }

    /** @return bytes read, or -1 at the end */
    public int read(byte[] out, int length) {
        if (mCache != null) {
            if (mCachePos >= mCache.length) return -1;
            int n = Math.min(length, mCache.length - mCachePos);
            System.arraycopy(mCache, mCachePos, out, 0, n);
            mCachePos += n;
            return n;
        }
        return readSource(out, length);
    }

    private int readSource(byte[] out, int length) {
        if (mReader == null) return -1;
        try {
            return mReader.read(out, length);
        } catch (Exception e) {
            Logger.e("CachedAudioReader", e.toString());
            return -1;
        }
    }

    public void reset() {
        seek(0);
    }

    public void close() {
        if (mReader != null) {
            mReader.close();
            mReader = null;
        }
        mCache = null;
        mCachePos = 0;
    }
}
