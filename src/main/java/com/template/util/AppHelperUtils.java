/*
 * Decides whether the calling process is the app's main one by comparing its process name with the
 * package name.
 */
package com.template.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import java.util.List;

/**
 * Process facts of the app.
 */
public class AppHelperUtils {
    /** True in the app's main process (process name = package name). */
    public static boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }
        String name = null;
        // From API 28 the name comes straight from Application; before that, or when it gives
        // null, the running-process list is searched for this pid.
        if (Build.VERSION.SDK_INT >= 28) {
            name = Application.getProcessName();
        }
        if (name == null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo info : processes) {
                    if (info.pid == Process.myPid()) {
                        name = info.processName;
                    }
                }
            }
        }
        // An unknown name counts as the main process, so the check returns true when no name could
        // be found.
        return name == null || name.equals(context.getPackageName());
    }
}
