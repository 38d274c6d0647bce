/*
 * Converts dp to pixels without rounding: 10 dp at density 2.75 gives 27.5.
 */
package tv.athena.util;

import android.content.Context;

public final class DimensUtils {
    private DimensUtils() {
    }

    public static float dip2px(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
