package com.template.list.music.ui;

/**
 * The outcome of a collect (eventType 0) or uncollect (eventType 1) request for a music; code 0
 * is success.
 */
public class MusicFavoriteEvent implements tv.athena.core.module.Module {
    public final int code;
    public final long musicId;
    public final int eventType;

    public MusicFavoriteEvent(int code, long musicId, int eventType) {
        this.code = code;
        this.musicId = musicId;
        this.eventType = eventType;
    }
}
