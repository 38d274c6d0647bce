/*
 * Routes event-bus messages to a MusicStoreTypeFragment. messages() declares the five event
 * classes this listener takes, each with its own config flags, and handlerMessage() passes an
 * incoming Message to the fragment method matching the type of its obj. The fragment is held
 * through a weak reference, so the binder does not keep it alive.
 */
package com.template.list.music.ui;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.module.SlyCenter;

public class MusicStoreTypeFragment$$SlyBinder implements SlyCenter.MessageListener {
    MusicStoreTypeFragment$$SlyBinder(MusicStoreTypeFragment t, SlyCenter SlyCenter) {
        this.target = new WeakReference<MusicStoreTypeFragment>(t);
        this.messageDispatcher = SlyCenter;
    }

    @Override
    public ArrayList<SlyCenter.EventConfig> messages() {
        ArrayList<SlyCenter.EventConfig> eventList = new ArrayList<>();
        eventList.add(new SlyCenter.EventConfig(com.template.list.music.event.PlayStateEvent.class, true, false, 0));
        eventList.add(new SlyCenter.EventConfig(com.template.list.music.event.FlagEvent.class, false, true, 0));
        eventList.add(new SlyCenter.EventConfig(com.template.list.music.event.MusicPageEvent.class, true, false, 0));
        eventList.add(new SlyCenter.EventConfig(com.template.list.music.event.PathIndexEvent.class, true, false, 0));
        eventList.add(new SlyCenter.EventConfig(com.template.list.music.ui.MusicCollectEvent.class, true, false, 0));
        return eventList;
    }

    @Override
    public void handlerMessage(Message message) {
        // A null result means the fragment has already been garbage-collected, so the message is
        // dropped without effect.
        MusicStoreTypeFragment t = target.get();
        if (t == null) {
            return;
        }
        // Each type is tested with its own if rather than else-if; an obj that is none of the five
        // classes falls through and nothing happens.
        if (message.obj instanceof com.template.list.music.event.PlayStateEvent) {
            t.resetMusicPlayState((com.template.list.music.event.PlayStateEvent) message.obj);
        }
        if (message.obj instanceof com.template.list.music.event.FlagEvent) {
            t.refreshMuiscInfoState((com.template.list.music.event.FlagEvent) message.obj);
        }
        if (message.obj instanceof com.template.list.music.event.MusicPageEvent) {
            t.onRequestMusicStoreInfoData((com.template.list.music.event.MusicPageEvent) message.obj);
        }
        if (message.obj instanceof com.template.list.music.event.PathIndexEvent) {
            t.onMusicStoreInfoDataError((com.template.list.music.event.PathIndexEvent) message.obj);
        }
        if (message.obj instanceof com.template.list.music.ui.MusicCollectEvent) {
            t.onMusicCollectionEvent((com.template.list.music.ui.MusicCollectEvent) message.obj);
        }
    }

    private WeakReference<MusicStoreTypeFragment> target;
    private SlyCenter messageDispatcher;
}
