/*
 * Links a DownloadSpeedMonitor to SlyCenter. messages() registers interest in NetWorkEvent, and
 * handlerMessage passes each such event to the monitor's onNetworkChanged.
 */
package com.template.util.share;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.module.SlyCenter;

/**
 * Forwards NetWorkEvent messages to DownloadSpeedMonitor.onNetworkChanged (on the main thread).
 */
public class DownloadSpeedMonitor$$SlyBinder implements SlyCenter.MessageListener {

    private WeakReference<DownloadSpeedMonitor> target;
    private SlyCenter messageDispatcher;

    DownloadSpeedMonitor$$SlyBinder(DownloadSpeedMonitor target, SlyCenter messageDispatcher) {
        // Held weakly so this binder does not keep the monitor alive; once the monitor is
        // collected, incoming messages are dropped.
        this.target = new WeakReference<DownloadSpeedMonitor>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyCenter.EventConfig> messages() {
        ArrayList<SlyCenter.EventConfig> messages = new ArrayList<>();
        messages.add(new SlyCenter.EventConfig(NetWorkEvent.class, true, false, 0L));
        return messages;
    }

    @Override
    public void handlerMessage(Message msg) {
        DownloadSpeedMonitor targetObj = target.get();
        if (targetObj == null) return;

        // Only messages whose object is a NetWorkEvent reach the monitor; any other message is
        // ignored.
        if (msg.obj instanceof NetWorkEvent) {
            targetObj.onNetworkChanged((NetWorkEvent) msg.obj);
        }
    }
}
