/*
 * Bridges lifecycle events to a ShakeDetectorWrapper. ON_RESUME calls its onResume and ON_PAUSE
 * calls its onStop, while other events and the catch-all onAny pass do nothing.
 */
package com.bi.baseui.detector;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class ShakeDetectorWrapper_LifecycleAdapter implements GeneratedAdapter {
    final ShakeDetectorWrapper shakeDetectorWrapper;

    ShakeDetectorWrapper_LifecycleAdapter(ShakeDetectorWrapper shakeDetectorWrapper) {

        this.shakeDetectorWrapper = shakeDetectorWrapper;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // With a logger, each call runs only if approveCall agrees; with a null logger it always
        // runs.
        boolean hasLogger = logger != null;
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_RESUME) {
            if (!hasLogger || logger.approveCall("onResume", 1)) {
                this.shakeDetectorWrapper.onResume();
            }

            return;
        }

        if (event == Lifecycle.Event.ON_PAUSE) {
            // The pause event dispatches to onStop and is logged under that name.
            if (!hasLogger || logger.approveCall("onStop", 1)) {
                this.shakeDetectorWrapper.onStop();
            }

            return;
        }
    }
}
