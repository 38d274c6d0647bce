/*
 * Base for an output track with a fixed id and a volume starting at 1.0; subclasses write
 * timestamped data and handle seek, stop and release, while pause, reset and pending-data checks
 * do nothing by default.
 */
package com.zalsaza.audio;

public abstract class AudioTrack {
    int mID;
    float volume = 1.0f;

    public AudioTrack(int id) {
        mID = id;
    }

    public int id() {
        return mID;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    public abstract int writeData(byte[] data, int size, long dtsUs);

    public abstract boolean isFinished(long micros);

    public void setPaused(boolean paused) {

    }

    public abstract void release();

    public abstract void seek(long micros);

    public abstract void stop(long micros);

    public void reset() {
    }

    public boolean hasPendingData(long micros) {
        return false;
    }
}
