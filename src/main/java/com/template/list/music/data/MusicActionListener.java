package com.template.list.music.data;

import com.template.list.music.repo.MusicStoreInfoData;

/**
 * Told what the user did with a music of the store: a clip chosen or dropped, a music returned.
 */
public interface MusicActionListener {

    void onClipConfirm(MusicStoreInfoData musicInfo, int startTime, int duration, int type);

    void onClipCancel(MusicStoreInfoData musicInfo, int type);

    void onMusicSelectCancel(MusicStoreInfoData musicInfo, int type);

    void returnSelectedMusic(MusicStoreInfoData musicInfo, int startTime, int duration, int type);
}
