/*
 * Reads device memory through ActivityManager. Available and total bytes come from a fresh
 * MemoryInfo on each call, while the low-RAM flag is asked for once and kept in a static field for
 * the life of the process.
 */
package com.template.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory facts of the device (bytes).
 */
public class MemoryUtils {
    /**
     * Null until the first isLowRamDeviceByCache call; the method is synchronized on the class, so
     * the system is asked only once.
     */
    private static Boolean lowRamDevice;

    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Without the service the MemoryInfo stays unfilled, so both getters then report its
        // default of zero.
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return info;
    }

    public static long getAvailMemory(Context context) {
        return memoryInfo(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        return memoryInfo(context).totalMem;
    }

    /** ActivityManager.isLowRamDevice(), asked once. */
    public static synchronized boolean isLowRamDeviceByCache(Context context) {
        if (lowRamDevice == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            lowRamDevice = am != null && am.isLowRamDevice();
        }
        return lowRamDevice;
    }
}
