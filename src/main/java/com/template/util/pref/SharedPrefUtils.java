/*
 * Static getters and setters on one private preference file, opened from the app context on each
 * call. Each int-keyed overload turns the string resource into its text and delegates to the
 * string-keyed form, so a resource id and its text reach the same entry. Writes use apply.
 */
package com.template.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.template.util.BasicConfig;

/**
 * Static access to the app's default preference file; keys are strings or string resources
 * whose text is the key.
 */
public class SharedPrefUtils {
    private static final String NAME = "SharedPrefUtils";

    private static Context context() {
        return BasicConfig.getInstance().getAppContext();
    }

    private static SharedPreferences prefs() {
        return context().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The key is the resource text for the current configuration, so a resource with translated
     * text maps to a different key in each locale.
     */
    private static String key(int resKey) {
        return context().getString(resKey);
    }

    public static int getInt(int resKey, int defValue) {
        return getInt(key(resKey), defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static boolean getBoolean(int resKey, boolean defValue) {
        return getBoolean(key(resKey), defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static String getString(int resKey) {
        return getString(key(resKey));
    }

    public static String getString(String key) {
        // A missing key gives null.
        return prefs().getString(key, null);
    }

    public static void put(int resKey, int value) {
        put(key(resKey), value);
    }

    public static void put(int resKey, boolean value) {
        put(key(resKey), value);
    }

    public static void put(int resKey, String value) {
        put(key(resKey), value);
    }

    public static void put(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void put(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void put(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
