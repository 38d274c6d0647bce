// Stand-in for the media SDK's preview audio filter (filter.VideoFilter): background music and the
// volumes of music and video, kept for the preview that owns it.
package com.zalsaza.filter;

import android.content.Context;

public class VideoFilter {
    private String mBgMusicPath;
    private float mVideoVolume = 1f;
    private float mBgMusicVolume = 1f;
    private int mBgMusicStartMs;

    public VideoFilter(Context context) {
    }

    public void setBgMusic(String path, float videoVolume, float musicVolume, int startMs) {
        mBgMusicPath = path;
        mVideoVolume = videoVolume;
        mBgMusicVolume = musicVolume;
        mBgMusicStartMs = startMs;
    }

    public void setBgMusicVolume(float volume) {
        mBgMusicVolume = volume;
    }

    public void setVideoVolume(float volume) {
        mVideoVolume = volume;
    }
}
