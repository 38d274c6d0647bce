/*
 * The interceptor is held only weakly, so the binder does not keep it alive. messages() asks only
 * for NetWorkEvent. handlerMessage drops messages once the target is gone and ignores any other
 * object type.
 */
package com.template.list.network.intercepter;

import android.os.Message;

import com.template.util.share.NetWorkEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.module.SlyCenter;

/**
 * Forwards NetWorkEvent messages to DynamicTimeoutInterceptor.onNetworkChanged on the bus's IO
 * thread, so the timeouts follow the network type.
 */
public class DynamicTimeoutInterceptor$$SlyBinder implements SlyCenter.MessageListener {

    private WeakReference<DynamicTimeoutInterceptor> target;
    private SlyCenter messageDispatcher;

    DynamicTimeoutInterceptor$$SlyBinder(DynamicTimeoutInterceptor target, SlyCenter messageDispatcher) {
        this.target = new WeakReference<DynamicTimeoutInterceptor>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyCenter.EventConfig> messages() {
        ArrayList<SlyCenter.EventConfig> messages = new ArrayList<>();
        messages.add(new SlyCenter.EventConfig(NetWorkEvent.class, false, false, 0L));
        return messages;
    }

    @Override
    public void handlerMessage(Message msg) {
        DynamicTimeoutInterceptor targetObj = target.get();
        // After the interceptor has been collected, messages are dropped without a call.
        if (targetObj == null) return;

        if (msg.obj instanceof NetWorkEvent) {
            targetObj.onNetworkChanged((NetWorkEvent) msg.obj);
        }
    }
}
