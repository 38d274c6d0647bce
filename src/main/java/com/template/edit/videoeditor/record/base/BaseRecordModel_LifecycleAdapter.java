/*
 * Forwards each lifecycle event of an owner, from create to destroy, to the BaseRecordModel
 * handler of the same name.
 */
package com.template.edit.videoeditor.record.base;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class BaseRecordModel_LifecycleAdapter implements GeneratedAdapter {
    final BaseRecordModel model;

    BaseRecordModel_LifecycleAdapter(BaseRecordModel model) {
        this.model = model;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger tracker) {
        // Without a tracker each handler runs directly. With one, the handler runs only when
        // approveCall accepts its name, which keeps it from running twice for the same event.
        boolean hasTracker = tracker != null;
        // The catch-all pass of an event is ignored; only the event-specific pass reaches the
        // model.
        if (onAny) {
            return;
        }
        if (event == Lifecycle.Event.ON_CREATE) {
            if (!hasTracker || tracker.approveCall("onCreate", 1)) {
                model.onCreate();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_START) {
            if (!hasTracker || tracker.approveCall("onStart", 1)) {
                model.onStart();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasTracker || tracker.approveCall("onResume", 1)) {
                model.onResume();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_PAUSE) {
            if (!hasTracker || tracker.approveCall("onPause", 1)) {
                model.onPause();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_STOP) {
            if (!hasTracker || tracker.approveCall("onStop", 1)) {
                model.onStop();
            }
            return;
        }
        if (event == Lifecycle.Event.ON_DESTROY) {
            if (!hasTracker || tracker.approveCall("onDestroy", 1)) {
                model.onDestroy();
            }
            return;
        }
    }
}
