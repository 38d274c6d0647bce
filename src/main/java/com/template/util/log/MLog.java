/*
 * Static wrappers that hand each level's tag, message pattern and arguments straight to KLog. The
 * error forms can also carry a throwable.
 */
package com.template.util.log;

import tv.athena.klog.api.KLog;

/**
 * The app's log calls; they go to KLog (console and log file). Messages are String.format
 * patterns when arguments follow.
 */
public final class MLog {
    private MLog() {
    }

    public static void verbose(String tag, String format, Object... args) {
        KLog.v(tag, format, args);
    }

    public static void debug(String tag, String format, Object... args) {
        KLog.d(tag, format, args);
    }

    public static void info(String tag, String format, Object... args) {
        KLog.i(tag, format, args);
    }

    public static void warn(String tag, String format, Object... args) {
        KLog.w(tag, format, args);
    }

    /**
     * Makes the same call as warn.
     */
    public static void w(String tag, String format, Object... args) {
        KLog.w(tag, format, args);
    }

    public static void error(String tag, String format, Object... args) {
        // Passes null as the throwable, because this form takes none.
        KLog.e(tag, format, null, args);
    }

    public static void error(String tag, String message, Throwable t, Object... args) {
        KLog.e(tag, message, t, args);
    }

    public static void error(String tag, Throwable t) {
        // Logs the throwable with an empty message and no format arguments.
        KLog.e(tag, "", t);
    }
}
