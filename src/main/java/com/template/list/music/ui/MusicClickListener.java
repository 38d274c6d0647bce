package com.template.list.music.ui;

import com.template.list.music.repo.MusicStoreInfoData;

/**
 * A music row with actions: besides play, use it and share it.
 */
public interface MusicClickListener extends MusicPlayListener {

    void onActionClick(MusicStoreInfoData item);

    void onShareClick(MusicStoreInfoData item);
}
