package com.template.util;

import android.content.Context;

/**
 * dp to px with the context's display metrics.
 */
public class DimenConverter {
    public static float dip2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
