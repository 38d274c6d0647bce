/*
 * Event module describing one page of music entries: the list, an int index, a cursor string for
 * fetching the next page and a flag for the last page. Every field is set once in the constructor,
 * and the list is held by reference rather than copied.
 */
package com.template.list.music.event;

import com.template.list.music.repo.MusicStoreInfoData;

import java.util.List;

final public class MusicPageEvent implements tv.athena.core.module.Module {

    private final List<MusicStoreInfoData> musicList;

    private final int index;

    private String nextCursor;

    /**
     * Public and final, so it is read directly instead of through a getter like the other fields.
     */
    public final boolean isEnd;

    public MusicPageEvent(List<MusicStoreInfoData> musicList, int index, String nextCursor, boolean isEnd) {
        this.musicList = musicList;
        this.index = index;
        this.nextCursor = nextCursor;
        this.isEnd = isEnd;
    }

    public List<MusicStoreInfoData> getMusicList() {
        return this.musicList;
    }

    public int getIndex() {
        return this.index;
    }

    public String getNextCursor() {
        return this.nextCursor;
    }
}
