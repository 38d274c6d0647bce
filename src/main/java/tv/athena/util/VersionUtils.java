/*
 * The installed versionName, read through SpKeys; empty when the package isn't found.
 */
package tv.athena.util;

import android.content.Context;

public final class VersionUtils {
    private VersionUtils() {
    }

    public static String getLocalName(Context context) {
        return SpKeys.getLocalName(context);
    }
}
