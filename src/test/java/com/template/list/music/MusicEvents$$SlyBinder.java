/*
 * Connects SlyCenter to a MusicEvents target: messages() declares the five event classes it
 * listens for, and handlerMessage passes message.obj to the target method taking that class.
 */
package com.template.list.music;

import android.os.Message;

import java.util.ArrayList;

import tv.athena.core.module.SlyCenter;

/** Binder of MusicEvents, written the way the app's binders are. */
public class MusicEvents$$SlyBinder implements SlyCenter.MessageListener {
    private final MusicEvents target;

    MusicEvents$$SlyBinder(MusicEvents t, SlyCenter center) {
        this.target = t;
    }

    @Override
    public ArrayList<SlyCenter.EventConfig> messages() {
        // One config per event class, in the order handlerMessage checks them; all five use the
        // same flag and number settings.
        ArrayList<SlyCenter.EventConfig> list = new ArrayList<>();
        list.add(new SlyCenter.EventConfig(com.template.list.music.event.NavListEvent.class, true, false, 0));
        list.add(new SlyCenter.EventConfig(com.template.list.music.event.MusicPageEvent.class, true, false, 0));
        list.add(new SlyCenter.EventConfig(com.template.list.music.event.SearchMusicListEvent.class, true, false, 0));
        list.add(new SlyCenter.EventConfig(com.template.list.music.event.MusicEvent.class, true, false, 0));
        list.add(new SlyCenter.EventConfig(com.template.list.music.event.MusicPreparedEvent.class, true, false, 0));
        return list;
    }

    @Override
    public void handlerMessage(Message message) {
        // The checks are separate ifs rather than else-if, so an object that is an instance of
        // more than one listed class is passed to every matching method.
        Object o = message.obj;
        if (o instanceof com.template.list.music.event.NavListEvent) {
            target.onNav((com.template.list.music.event.NavListEvent) o);
        }
        if (o instanceof com.template.list.music.event.MusicPageEvent) {
            target.onPage((com.template.list.music.event.MusicPageEvent) o);
        }
        if (o instanceof com.template.list.music.event.SearchMusicListEvent) {
            target.onSearch((com.template.list.music.event.SearchMusicListEvent) o);
        }
        if (o instanceof com.template.list.music.event.MusicEvent) {
            target.onMusic((com.template.list.music.event.MusicEvent) o);
        }
        if (o instanceof com.template.list.music.event.MusicPreparedEvent) {
            target.onPrepared((com.template.list.music.event.MusicPreparedEvent) o);
        }
    }
}
