/*
 * Reads the OS release, device model, and the default locale's language and country as strings.
 */
package com.template.util;

import android.os.Build;

import java.util.Locale;

/**
 * Device and system locale facts.
 */
public class DeviceUtils {
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** "language-COUNTRY", e.g. "en-US". */
    public static String getSystemCountryLanguage() {
        Locale locale = Locale.getDefault();
        // An empty country gives a trailing hyphen, e.g. "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
