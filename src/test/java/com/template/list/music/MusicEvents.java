/*
 * Collects every music event delivered through its @RuntimeMethod handlers into one list in
 * arrival order, and page and last search that list from its newest end.
 */
package com.template.list.music;

import com.template.list.music.event.MusicEvent;
import com.template.list.music.event.MusicPageEvent;
import com.template.list.music.event.MusicPreparedEvent;
import com.template.list.music.event.NavListEvent;
import com.template.list.music.event.SearchMusicListEvent;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.RuntimeMethod;

/** Keeps the music store events that the core posts, as a screen subscribed on SlyBridge would. */
public class MusicEvents {
    /**
     * Entries are appended in delivery order and never removed by this class.
     */
    public final List<Object> events = new ArrayList<>();

    @RuntimeMethod
    public void onNav(NavListEvent e) {
        events.add(e);
    }

    @RuntimeMethod
    public void onPage(MusicPageEvent e) {
        events.add(e);
    }

    @RuntimeMethod
    public void onSearch(SearchMusicListEvent e) {
        events.add(e);
    }

    @RuntimeMethod
    public void onMusic(MusicEvent e) {
        events.add(e);
    }

    @RuntimeMethod
    public void onPrepared(MusicPreparedEvent e) {
        events.add(e);
    }

    /** The last page of category index. */
    public MusicPageEvent page(int index) {
        // Scanning from the end returns the most recent page for that index; the result is null if
        // no page for it arrived.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i) instanceof MusicPageEvent && ((MusicPageEvent) events.get(i)).getIndex() == index) {
                return (MusicPageEvent) events.get(i);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T> T last(Class<T> type) {
        // isInstance also matches subclasses of type; returns null on an empty list or when
        // nothing matches.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (type.isInstance(events.get(i))) {
                return (T) events.get(i);
            }
        }
        return null;
    }
}
