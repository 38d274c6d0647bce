/*
 * Maps screen-on, screen-off and user-present broadcasts onto the three ScreenListener callbacks.
 * Any other action, or a null listener, is ignored.
 */
package com.template.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScreenBroadcastReceiver extends BroadcastReceiver {

    private static String TAG = "ScreenBroadcastReceiver";
    private ScreenListener listener;
    private String action = null;


    public ScreenBroadcastReceiver(ScreenListener listener) {
        this.listener = listener;
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        // The last action is stored even when no listener is set.
        action = intent.getAction();
        if (listener == null) {
            return;
        }
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            Log.i(TAG, "screen open");
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            Log.i(TAG, "locked");
            listener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            Log.i(TAG, "unlock");
            listener.onUserPresent();
        }
    }

    /**
     * Each matching broadcast produces one call, made on the thread that runs onReceive.
     */
    public interface ScreenListener {
        void onScreenOn();

        void onScreenOff();

        void onUserPresent();
    }
}
