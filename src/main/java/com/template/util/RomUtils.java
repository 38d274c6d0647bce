/*
 * Guesses the vendor ROM from Build.MANUFACTURER, Build.DISPLAY and system properties read by
 * reflection. Each check reads its inputs again on every call, and nothing is cached.
 */
package com.template.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Locale;

/**
 * Which vendor ROM the device runs.
 */
public class RomUtils {
    private static String manufacturer() {
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
    }

    /**
     * SystemProperties is a hidden platform class, so it is reached through reflection. Any
     * failure yields "", which the checks read as the property not being set.
     */
    private static String systemProperty(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isSamsumgRom() {
        return manufacturer().contains("samsung");
    }

    public static boolean isHuaweiRom() {
        return manufacturer().contains("huawei") || !TextUtils.isEmpty(systemProperty("ro.build.version.emui"));
    }

    public static boolean isMiuiRom() {
        return !TextUtils.isEmpty(systemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isMeizuRom() {
        return manufacturer().contains("meizu") || (Build.DISPLAY != null && Build.DISPLAY.contains("Flyme"));
    }

    /** EMUI version as a number ("EmotionUI_5.0" gives 5.0), 0 when unknown. */
    public static double getEmotionUiVersion() {
        String emui = systemProperty("ro.build.version.emui");
        // Everything after the first underscore is taken as the version, and the whole value is
        // used when there is none. "" fails to parse and so gives 0.
        int index = emui.indexOf('_');
        String version = index >= 0 ? emui.substring(index + 1) : emui;
        String[] parts = version.split("\\.");
        try {
            // Only the first two parts are kept: "EmotionUI_5.0.1" becomes "5.0.1", then parts 5,
            // 0 and 1, and parses as 5.0. A single part such as "10" parses as 10.0.
            return parts.length >= 2 ? Double.parseDouble(parts[0] + "." + parts[1]) : Double.parseDouble(version);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
