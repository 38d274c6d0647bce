package com.template.list.music.ui;

import com.template.list.music.data.IMusicStoreClient;

/**
 * Hears a tap on a music row: play or pause it, given the state it had.
 */
public interface MusicPlayListener {
    void onPlayClick(long musicId, IMusicStoreClient.PlayState playState);
}
