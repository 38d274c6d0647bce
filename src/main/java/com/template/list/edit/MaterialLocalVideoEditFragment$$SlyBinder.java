/*
 * Routes SlyCenter messages to a MaterialLocalVideoEditFragment. messages() asks for two event
 * classes, MaterialItemListHolder and LocalPath. handlerMessage dispatches each message by the
 * runtime type of its obj, to onEffectSelect or onRecordFinish. The fragment is held through a
 * WeakReference, so a message that arrives after the fragment has been collected is dropped.
 */
package com.template.list.edit;

import android.os.Message;

import com.template.edit.videoeditor.component.camera.MaterialItemListHolder;
import com.template.edit.videoeditor.event.LocalPath;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import tv.athena.core.module.SlyCenter;

public class MaterialLocalVideoEditFragment$$SlyBinder implements SlyCenter.MessageListener {
    private WeakReference<MaterialLocalVideoEditFragment> target;
    private SlyCenter messageDispatcher;

    MaterialLocalVideoEditFragment$$SlyBinder(MaterialLocalVideoEditFragment target, SlyCenter messageDispatcher) {
        this.target = new WeakReference<>(target);
        this.messageDispatcher = messageDispatcher;
    }

    @Override
    public ArrayList<SlyCenter.EventConfig> messages() {
        ArrayList<SlyCenter.EventConfig> configs = new ArrayList<>();
        configs.add(new SlyCenter.EventConfig(MaterialItemListHolder.class, true, false, 0L));
        configs.add(new SlyCenter.EventConfig(LocalPath.class, true, false, 0L));
        return configs;
    }

    @Override
    public void handlerMessage(Message msg) {
        MaterialLocalVideoEditFragment target = this.target.get();
        if (target == null) {
            return;
        }
        // The two checks are independent, and an obj of any other type is ignored.
        if (msg.obj instanceof MaterialItemListHolder) {
            target.onEffectSelect((MaterialItemListHolder) msg.obj);
        }
        if (msg.obj instanceof LocalPath) {
            target.onRecordFinish((LocalPath) msg.obj);
        }
    }
}
