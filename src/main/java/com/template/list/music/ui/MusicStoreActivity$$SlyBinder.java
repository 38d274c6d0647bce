/*
 * Delivers bus messages to a MusicStoreActivity. messages() names the three event classes wanted.
 * handlerMessage tests the message's object against each class in turn and calls the matching
 * handler on the activity. The activity is held only weakly, so the binder does not keep a
 * destroyed screen alive.
 */
package com.template.list.music.ui;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.module.SlyCenter;

public class MusicStoreActivity$$SlyBinder implements SlyCenter.MessageListener {
    MusicStoreActivity$$SlyBinder(MusicStoreActivity t, SlyCenter slyCenter) {
        this.target = new WeakReference<MusicStoreActivity>(t);
    }

    @Override
    public ArrayList<SlyCenter.EventConfig> messages() {
        ArrayList<SlyCenter.EventConfig> eventList = new ArrayList<>();
        eventList.add(new SlyCenter.EventConfig(com.template.list.music.event.NavEvent.class, true, false, 0));
        eventList.add(new SlyCenter.EventConfig(com.template.list.music.event.SearchMusicListEvent.class, true, false, 0));
        eventList.add(new SlyCenter.EventConfig(com.template.list.music.event.MusicSortEvent.class, true, false, 0));
        return eventList;
    }

    @Override
    public void handlerMessage(Message message) {
        // Once the activity has been collected, every message is dropped without a call.
        MusicStoreActivity t = target.get();
        if (t == null) {
            return;
        }
        if (message.obj instanceof com.template.list.music.event.NavEvent) {
            t.onNavClick((com.template.list.music.event.NavEvent) message.obj);
        }
        if (message.obj instanceof com.template.list.music.event.SearchMusicListEvent) {
            t.onSearchResult((com.template.list.music.event.SearchMusicListEvent) message.obj);
        }
        if (message.obj instanceof com.template.list.music.event.MusicSortEvent) {
            t.onMusicSort((com.template.list.music.event.MusicSortEvent) message.obj);
        }
    }

    private WeakReference<MusicStoreActivity> target;
}
