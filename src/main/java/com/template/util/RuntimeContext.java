/*
 * Static holder for the Application given to init. init must run first: getPackageName and
 * getVersion dereference the field, while getApplicationContext simply returns null until then.
 */
package com.template.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Holds the Application for code that has no context at hand.
 */
public final class RuntimeContext {
    private static Application sApplication;

    private RuntimeContext() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static Context getApplicationContext() {
        return sApplication;
    }

    public static String getPackageName() {
        return sApplication.getPackageName();
    }

    public static String getVersion() {
        try {
            return sApplication.getPackageManager().getPackageInfo(sApplication.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The failed lookup gives an empty string, not null.
            return "";
        }
    }
}
