package com.template.edit.videoeditor.media;

import java.io.Serializable;

/**
 * Music picked for a template's music input: the file, its clipped part (if the user cut it), the
 * name shown, its cover image, where its lyric is downloaded from and where the clip starts (ms).
 */
public class MusicBean implements Serializable {
    public String path;
    public String clipPath;
    public String name;
    public String lyricUrl;
    public int clipStartTime;
    public String imgUrl;

    public MusicBean() {
    }

    public MusicBean(String name, String path, String imgUrl, String lyricUrl, String clipPath, int clipStartTime) {
        this.name = name;
        this.path = path;
        this.imgUrl = imgUrl;
        this.lyricUrl = lyricUrl;
        this.clipPath = clipPath;
        this.clipStartTime = clipStartTime;
    }
}
