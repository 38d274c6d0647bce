package com.template.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp to px conversions and screen size in px, from the display metrics of the device.
 */
public class DensityUtils {
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dip2px(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dip2px(dp);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWidthPx() {
        return metrics().widthPixels;
    }

    public static int getHeightPx() {
        return metrics().heightPixels;
    }
}
