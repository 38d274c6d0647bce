/*
 * Converts dp to whole pixels, rounded to nearest: 10 dp at density 2.75 gives 28.
 */
package tv.athena.util;

import android.content.Context;

public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
