/*
 * Immutable event module carrying one MusicStoreInfoData reference; the entry is not copied, so
 * later changes to its fields show through getMusic.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreInfoData;

final public class MusicEvent implements tv.athena.core.module.Module {

    private final MusicStoreInfoData music;

    public MusicEvent(MusicStoreInfoData music) {
        this.music = music;
    }

    public MusicStoreInfoData getMusic() {
        return this.music;
    }
}
