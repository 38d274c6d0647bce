package com.template.list.music.data;

/**
 * The states a music entry of the store goes through: its playback and its download.
 */
public interface IMusicStoreClient {

    enum PlayState {
        NORMAL, PLAY, STOP
    }

    enum DownLoadState {
        NORMAL, DOWNLOADING, FINISH, ERROR
    }
}
