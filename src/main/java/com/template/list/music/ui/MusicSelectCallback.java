package com.template.list.music.ui;

import com.template.list.music.data.IMusicStoreClient;
import com.template.list.music.repo.MusicStoreInfoData;

/**
 * The local music list for uploading: a row's tap plays or pauses it, its button uploads it.
 */
public interface MusicSelectCallback extends MusicPlayListener {

    void onItemPlayPause(long musicId, IMusicStoreClient.PlayState playState);

    void onUploadMusic(MusicStoreInfoData musicData);

    @Override
    default void onPlayClick(long musicId, IMusicStoreClient.PlayState playState) {
        onItemPlayPause(musicId, playState);
    }
}
