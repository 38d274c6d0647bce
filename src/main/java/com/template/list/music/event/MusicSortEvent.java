/*
 * Event module pairing a MusicStoreInfoData with a sort type string that can be changed after
 * construction.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreInfoData;

final public class MusicSortEvent implements tv.athena.core.module.Module {

    private final MusicStoreInfoData musicInfo;

    private String sortType;

    public MusicSortEvent(MusicStoreInfoData musicInfo) {
        // Every new event starts with sort type "99" until setSortType replaces it.
        this.sortType = "99";
        this.musicInfo = musicInfo;
    }

    /**
     * Returns this, so it chains straight onto the constructor call.
     */
    public MusicSortEvent setSortType(String sortType) {
        this.sortType = sortType;
        return this;
    }

    public MusicStoreInfoData getMusicInfo() {
        return this.musicInfo;
    }

    public String getSortType() {
        return this.sortType;
    }
}
