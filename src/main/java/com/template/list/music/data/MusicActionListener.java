package com.template.list.music.data;

import com.template.list.music.repo.MusicStoreInfoData;

/**
 * Told what the user did with a music of the store: a clip chosen or dropped, a music returned.
 */
public interface MusicActionListener {

    /** A clip was chosen: by default the music goes back with its start. */
    default void onClipConfirm(MusicStoreInfoData musicInfo, int startTime, int duration, int type) {
        returnSelectedMusic(musicInfo, startTime, duration, type);
    }

    /** The clip dialog was closed: by default the choice is dropped. */
    default void onClipCancel(MusicStoreInfoData musicInfo, int type) {
        onMusicSelectCancel(musicInfo, type);
    }

    void onMusicSelectCancel(MusicStoreInfoData musicInfo, int type);

    void returnSelectedMusic(MusicStoreInfoData musicInfo, int startTime, int duration, int type);
}
