/*
 * Passes the file name and mode straight to Context.getSharedPreferences and returns that file's
 * preferences.
 */
package com.template.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens named preference files.
 */
public class SharedPreferencesUtils {
    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        return context.getSharedPreferences(name, mode);
    }
}
