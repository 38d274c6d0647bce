/*
 * A lazily created singleton over one private preference file opened from the app context. Getters
 * fall back to a default, and setters write with apply, which updates memory at once and saves to
 * disk in the background.
 */
package com.template.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.template.util.BasicConfig;

/**
 * The app's common key-value settings (preference file "CommonPref").
 */
public class CommonPref {
    private static final String NAME = "CommonPref";
    /**
     * Volatile, so the double-checked creation in instance() publishes a fully built object to
     * other threads.
     */
    private static volatile CommonPref sInstance;
    private final SharedPreferences prefs;

    private CommonPref(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public static CommonPref instance() {
        // The outer check skips the lock once the instance exists. The inner check stops two
        // threads that both saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (CommonPref.class) {
                if (sInstance == null) {
                    Context context = BasicConfig.getInstance().getAppContext();
                    sInstance = new CommonPref(context.getSharedPreferences(NAME, Context.MODE_PRIVATE));
                }
            }
        }
        return sInstance;
    }

    public String getString(String key) {
        // A missing key gives null.
        return prefs.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public long getLong(String key) {
        // A missing key gives 0.
        return prefs.getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
