/*
 * Holds the primary theme color resource id as a mutable static field.
 */
package com.template.edit.videoeditor.util;

import com.template.edit.R;

public class ThemeColors {

    /**
     * 主要颜色
     */
    @android.support.annotation.ColorRes
    public static int primaryColor = R.color.colorPrimary;
}
