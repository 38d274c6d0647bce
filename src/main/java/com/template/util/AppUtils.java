package com.template.util;

import android.content.pm.PackageManager;

/**
 * Facts about other installed apps.
 */
public class AppUtils {
    /** True when the package is installed. */
    public static boolean appInstalled(String packageName, int flags) {
        try {
            BasicConfig.getInstance().getAppContext().getPackageManager().getPackageInfo(packageName, flags);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
