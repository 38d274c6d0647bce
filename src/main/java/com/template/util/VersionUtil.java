package com.template.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of the installed app.
 */
public class VersionUtil {
    public static class Ver {
        public final String name;
        public final long code;

        public Ver(String name, long code) {
            this.name = name;
            this.code = code;
        }

        /** What the about line shows: "1.2.3 (45)". */
        public String aboutDisplayName(Context context) {
            return name + " (" + code + ")";
        }
    }

    public static Ver getLocalVer(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new Ver(info.versionName == null ? "" : info.versionName, info.getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return new Ver("", 0);
        }
    }
}
