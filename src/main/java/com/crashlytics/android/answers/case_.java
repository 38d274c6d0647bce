/*
 * Forwards activity lifecycle callbacks to a session event recorder and a timer. Started, resumed,
 * paused and stopped each record the matching SessionEvent type. Resume and pause also notify the
 * timer, in each case after the event has been recorded.
 */
package com.crashlytics.android.answers;

import android.app.Activity;
import android.os.Bundle;

class case_ extends io.fabric.sdk.android.ActivityLifecycleManager.Callbacks {
    private final package_ ado;
    private final long_ adH;

    public case_(package_ sessionEventRecorder, long_ sessionTimer) {
        this.ado = sessionEventRecorder;
        this.adH = sessionTimer;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

    @Override
    public void onActivityStarted(Activity activity) {
        ado.do__5(activity, SessionEvent.Type.START);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        ado.do__5(activity, SessionEvent.Type.RESUME);
        adH.iF();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ado.do__5(activity, SessionEvent.Type.PAUSE);
        adH.iG();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ado.do__5(activity, SessionEvent.Type.STOP);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

    @Override
    public void onActivityDestroyed(Activity activity) { }
}
