/*
 * Immutable event module reporting a play state for one music id, using the PlayState enum nested
 * in IMusicStoreClient. Both values are fixed at construction and nothing rejects a null state.
 */
package com.template.list.music.event;

import com.template.list.music.data.IMusicStoreClient;

final public class PlayStateEvent implements tv.athena.core.module.Module {

    private final long musicId;

    private final IMusicStoreClient.PlayState playState;

    public PlayStateEvent(long musicId, IMusicStoreClient.PlayState playState) {
        this.musicId = musicId;
        this.playState = playState;
    }

    public long getMusicId() {
        return musicId;
    }

    public IMusicStoreClient.PlayState getPlayState() {
        return this.playState;
    }
}
