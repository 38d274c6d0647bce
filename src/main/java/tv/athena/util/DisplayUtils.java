/*
 * Screen metrics: dp to whole pixels rounded to nearest (10 dp at density 2.75 gives 28), and the
 * screen width in pixels.
 */
package tv.athena.util;

import android.content.Context;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static int dip2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
