package com.template.list.music.ui;

import com.template.list.music.repo.MusicStoreInfoData;

/**
 * The event LocalMusicFragment posts when the user deletes a music of the phone; carries that music.
 * (Not the push message parser of com.template.push, which has the same simple name.)
 */
final public class PushMessageParser implements tv.athena.core.module.Module {

    private final MusicStoreInfoData music;

    public PushMessageParser(MusicStoreInfoData music) {
        this.music = music;
    }

    public MusicStoreInfoData getMusic() {
        return this.music;
    }
}
