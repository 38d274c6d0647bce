/*
 * Maps the JSON describing a video edit input through Gson. It carries a video path, one effect or
 * a list of effects, and music settings. The music is split into background music, with a path and
 * volume, and the original soundtrack's volume.
 */
package com.template.edit.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoInputBean implements Serializable {


    @SerializedName("video_path") public String mVideoPath;

    @SerializedName("video_effect") public String mVideoEffect;

    @SerializedName("multi_video_effect") public List<String> mMultiVideoEffect;

    @SerializedName("video_music") public VideoMusicBean mVideoMusic;


    public static class VideoMusicBean implements Serializable {

        @SerializedName("bg_music") public BgMusicBean mBgMusic;

        @SerializedName("original_music") public OriginalMusicBean mOriginalMusic;
    }

    public static class BgMusicBean implements Serializable {

        @SerializedName("path") public String path;

        @SerializedName("vol") public int vol;
    }

    public static class OriginalMusicBean implements Serializable {

        @SerializedName("vol") public int vol;
    }
}
