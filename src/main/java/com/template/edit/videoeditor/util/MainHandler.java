/*
 * Creates one static Handler bound to the main looper whose handleMessage only reads msg.what, and
 * isEnabled returns true unconditionally.
 */
package com.template.edit.videoeditor.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainHandler {
    private static boolean ready = true;

    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    public static boolean isEnabled() {
        return true;
    }
}
