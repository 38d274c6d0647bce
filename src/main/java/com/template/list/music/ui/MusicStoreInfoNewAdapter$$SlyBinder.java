/*
 * Routes event-bus messages to a MusicStoreInfoNewAdapter. messages() lists the three event
 * classes this listener takes, and handlerMessage checks the message payload against each class
 * and calls the matching adapter method. The adapter is held only weakly, so a message that
 * arrives after the adapter has been collected is dropped.
 */
package com.template.list.music.ui;

import android.os.Message;

import com.template.list.music.event.IndexEvent;
import com.template.list.music.event.MusicEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MusicStoreInfoNewAdapter$$SlyBinder implements tv.athena.core.module.SlyCenter.MessageListener {
    /**
     * A weak reference keeps this binder from holding the adapter alive once its screen is gone.
     */
    private WeakReference<MusicStoreInfoNewAdapter> target;
    private tv.athena.core.module.SlyCenter messageDispatcher;

    MusicStoreInfoNewAdapter$$SlyBinder(MusicStoreInfoNewAdapter target, tv.athena.core.module.SlyCenter messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<tv.athena.core.module.SlyCenter.EventConfig> messages() {
        ArrayList<tv.athena.core.module.SlyCenter.EventConfig> list = new ArrayList<>();
        list.add(new tv.athena.core.module.SlyCenter.EventConfig(MusicFavoriteEvent.class, true, false, 0L));
        list.add(new tv.athena.core.module.SlyCenter.EventConfig(MusicEvent.class, true, false, 0L));
        list.add(new tv.athena.core.module.SlyCenter.EventConfig(IndexEvent.class, true, false, 0L));
        return list;
    }

    @Override
    public void handlerMessage(Message msg) {
        MusicStoreInfoNewAdapter target = this.target.get();
        // A collected adapter has nothing to update, so the message is ignored.
        if (target == null) {
            return;
        }

        // These are separate ifs rather than else-if, so a payload is tested against every class
        // in turn.
        if (msg.obj instanceof MusicFavoriteEvent) {
            target.onMusicFavoriteEvent((MusicFavoriteEvent) msg.obj);
        }

        if (msg.obj instanceof MusicEvent) {
            target.refreshMusicDownloadState((MusicEvent) msg.obj);
        }

        if (msg.obj instanceof IndexEvent) {
            target.onMusicPrepareState((IndexEvent) msg.obj);
        }

    }

}
