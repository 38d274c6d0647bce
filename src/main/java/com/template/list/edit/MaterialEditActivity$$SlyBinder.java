/*
 * Routes SlyCenter messages to a MaterialEditActivity. messages() registers three event classes:
 * EventMarker, MaterialItemListHolder and AthenaModule. handlerMessage calls the matching activity
 * handler based on the runtime type of msg.obj. The activity is held through a weak reference, so
 * messages that arrive after it has been garbage-collected are dropped.
 */
package com.template.list.edit;

import android.os.Message;

import com.template.edit.videoeditor.component.camera.MaterialItemListHolder;
import com.template.share.module.AthenaModule;
import com.video.mjb.event.EventMarker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.module.SlyCenter;

public class MaterialEditActivity$$SlyBinder implements SlyCenter.MessageListener {
    /**
     * Weak so that the dispatcher's registration does not keep a destroyed activity in memory.
     */
    private WeakReference<MaterialEditActivity> target;
    private SlyCenter messageDispatcher;

    MaterialEditActivity$$SlyBinder(MaterialEditActivity target, SlyCenter dispatcher) {
        this.target = new WeakReference(target);
        this.messageDispatcher = dispatcher;
    }

    @Override
    public ArrayList<SlyCenter.EventConfig> messages() {
            ArrayList eventRegList = new ArrayList();
        eventRegList.add(new SlyCenter.EventConfig(EventMarker.class, true, false, 0L));
        eventRegList.add(new SlyCenter.EventConfig(MaterialItemListHolder.class, true, false, 0L));
        eventRegList.add(new SlyCenter.EventConfig(AthenaModule.class, true, false, 0L));
        return eventRegList;
    }

    @Override
    public void handlerMessage(Message msg) {
        MaterialEditActivity obj = this.target.get();
        if (obj == null) {
            return;
        }

        // These are separate ifs rather than else-if, so an object matching several of the types
        // would reach each matching handler.
        if(msg.obj instanceof  EventMarker){
            obj.onFragmentExitEvent((EventMarker)msg.obj);
        }
        if (msg.obj instanceof MaterialItemListHolder) {
            obj.onEffectSelect((MaterialItemListHolder)msg.obj);
        }

        if (msg.obj instanceof AthenaModule) {
            obj.onActivityFinish((AthenaModule)msg.obj);
        }
    }
}
