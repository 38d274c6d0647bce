/*
 * Screen size in pixels, taken from the app context that RuntimeInfo holds, so
 * RuntimeInfo.sdk(...) must have run before either call.
 */
package tv.athena.util.common;

import tv.athena.util.RuntimeInfo;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return RuntimeInfo.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return RuntimeInfo.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }
}
