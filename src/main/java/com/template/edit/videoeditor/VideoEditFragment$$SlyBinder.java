/*
 * Forwards TickoffConfig messages from the SlyCenter dispatcher to
 * VideoEditFragment.onRecordStart. messages() declares that one event type, and handlerMessage
 * checks the payload type before making the call.
 */
package com.template.edit.videoeditor;

import android.os.Message;

import com.template.edit.videoeditor.event.TickoffConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.module.SlyCenter;

public class VideoEditFragment$$SlyBinder implements SlyCenter.MessageListener {

    /**
     * Held weakly, so this binder does not keep the fragment reachable after it is gone.
     */
    private WeakReference<VideoEditFragment> target;
    private SlyCenter messageDispatcher;

    VideoEditFragment$$SlyBinder(VideoEditFragment target, SlyCenter messageDispatcher) {
        this.target = new WeakReference<VideoEditFragment>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyCenter.EventConfig> messages() {
        ArrayList<SlyCenter.EventConfig> messages = new ArrayList<>();
        messages.add(new SlyCenter.EventConfig(TickoffConfig.class, true, false, 0L));
        return messages;
    }

    @Override
    public void handlerMessage(Message msg) {
        VideoEditFragment targetObj = target.get();
        // Once the fragment has been collected, messages are dropped silently.
        if (targetObj == null) return;

        if (msg.obj instanceof TickoffConfig) {
            targetObj.onRecordStart((TickoffConfig) msg.obj);
        }
    }
}
