/*
 * Data holder for a title-bar right button; CommonTitleFragment reads its img, title and color
 * fields. @Keep stops code shrinking from removing or renaming the class.
 */
package com.template.edit.webview.title;

import android.support.annotation.Keep;

@Keep
public class RightBtnInfo {

    /**
     * Style names are static but not final, so they can be reassigned.
     */
    public static String STYLE_TASK = "task";
    public static String STYLE_TASK_DEFAULT = "task_default";

    public int identifier;
    public int icon;
    public String title;
    public String img;
    public String badge;
    public String textColor;
    public int color;
    public boolean selected;
    public boolean selectable;
    public String style;
    /**
     * By default the button is enabled and visible, and its image is not recolored.
     */
    public boolean enable = true; // 是否可用 默认可用
    public boolean hidden = false;  // 是否隐藏 默认可见
    public int width;
    public int rightBarItemImgStyle;
    public boolean changeColor = false; // 图片是否需要改变颜色 true需要

    @Override
    public String toString() {
        // Prints only identifier, icon, title, badge, selected, selectable, img and style; every
        // other field is left out.
        StringBuilder builder = new StringBuilder();
        builder.append("[");

        builder.append(" identifier = ");
        builder.append(identifier);
        builder.append(", icon = ");
        builder.append(icon);
        builder.append(", title = ");
        builder.append(title);
        builder.append(", badge = ");
        builder.append(badge);
        builder.append(", selected =");
        builder.append(selected);
        builder.append(", selectable =");
        builder.append(selectable);
        builder.append(", img =");
        builder.append(img);
        builder.append(", stype");
        builder.append(style);
        builder.append("]");

        return builder.toString();
    }
}
