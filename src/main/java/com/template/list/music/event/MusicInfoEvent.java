/*
 * Event module holding one MusicStoreInfoData reference; it has the same shape as MusicEvent but
 * is a distinct type, and the entry is stored as given.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreInfoData;

final public class MusicInfoEvent implements tv.athena.core.module.Module {

    private final MusicStoreInfoData musicInfo;

    public MusicInfoEvent(MusicStoreInfoData musicInfo) {
        this.musicInfo = musicInfo;
    }

    public MusicStoreInfoData getMusicInfo() {
        return this.musicInfo;
    }
}
