package com.template.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's size through its layout params.
 */
public class ViewSizeUtils {
    public static void setWidthAndHeight(View view, float width, float height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams((int) width, (int) height);
        } else {
            params.width = (int) width;
            params.height = (int) height;
        }
        view.setLayoutParams(params);
    }
}
