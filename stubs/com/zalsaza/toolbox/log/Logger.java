// Stand-in for the media SDK's logger (com.zalsaza.toolbox.log.Logger): writes to android.util.Log.
package com.zalsaza.toolbox.log;

import android.util.Log;

public class Logger {
    private static String tag(Object tag) {
        if (tag == null) return "MediaSdk";
        return tag instanceof String ? (String) tag : tag.getClass().getSimpleName();
    }

    public static void info(Object tag, String msg) {
        Log.i(tag(tag), String.valueOf(msg));
    }

    public static void warn(Object tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void error(Object tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void e(Object tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }
}
