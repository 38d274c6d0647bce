/*
 * Connects SlyCenter message dispatch to a ShareExitEvents object. messages() declares a single
 * subscription, for AthenaModule messages, and handlerMessage passes each such message's payload
 * to the target's onExit.
 */
package com.template.share;

import android.os.Message;

import com.template.share.module.AthenaModule;

import java.util.ArrayList;

import tv.athena.core.module.SlyCenter;

/** Binder of ShareExitEvents, written the way the app's binders are. */
public class ShareExitEvents$$SlyBinder implements SlyCenter.MessageListener {
    private final ShareExitEvents target;

    ShareExitEvents$$SlyBinder(ShareExitEvents t, SlyCenter center) {
        this.target = t;
    }

    @Override
    public ArrayList<SlyCenter.EventConfig> messages() {
        ArrayList<SlyCenter.EventConfig> list = new ArrayList<>();
        list.add(new SlyCenter.EventConfig(AthenaModule.class, true, false, 0));
        return list;
    }

    @Override
    public void handlerMessage(Message message) {
        // The instanceof check skips any other payload, including a null obj.
        if (message.obj instanceof AthenaModule) {
            target.onExit((AthenaModule) message.obj);
        }
    }
}
