/*
 * Event module carrying a list of MusicStoreInfoData; the list is stored by reference, so later
 * changes by whoever built it stay visible through getMusicList.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreInfoData;

import java.util.List;

final public class MusicListEvent implements tv.athena.core.module.Module {

    private final List<MusicStoreInfoData> musicList;

    public MusicListEvent(List<MusicStoreInfoData> musicList) {
        this.musicList = musicList;
    }

    public List<MusicStoreInfoData> getMusicList() {
        return this.musicList;
    }
}
