/*
 * Passes network-change messages from the Sly bus to a NetWorkLevelCache without keeping that
 * cache alive: messages() tells the bus which message class to deliver, and handlerMessage unwraps
 * each delivery and calls the cache.
 */
package com.template.util.share;

import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.module.SlyCenter;

/**
 * Forwards NetWorkEvent messages to NetWorkLevelCache.onNetworkEvent (on the main thread).
 */
public class NetWorkLevelCache$$SlyBinder implements SlyCenter.MessageListener {

    /**
     * Weak, so a registered binder does not stop the cache from being collected; once it is
     * collected, deliveries are dropped.
     */
    private WeakReference<NetWorkLevelCache> target;
    private SlyCenter messageDispatcher;

    NetWorkLevelCache$$SlyBinder(NetWorkLevelCache target, SlyCenter messageDispatcher) {
        this.target = new WeakReference<NetWorkLevelCache>(target);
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
        NetWorkLevelCache targetObj = target.get();
        if (targetObj == null) return;

        // Payloads of any other type are ignored.
        if (msg.obj instanceof NetWorkEvent) {
            targetObj.onNetworkEvent((NetWorkEvent) msg.obj);
        }
    }
}
