package com.template.util.xml;

import android.os.SystemClock;

/**
 * Click guard used by click handlers of layouts.
 */
public class CommonUtils {
    private static long lastClickTime;

    /** True when the last click was less than intervalMs ago (the click is then ignored). */
    public static synchronized boolean isFastClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < intervalMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
