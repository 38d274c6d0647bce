/*
 * A plain ImageView subclass with the two standard constructors, so layouts can inflate it by
 * class name and pass their attributes.
 */
package com.template.util.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view of the app's layouts.
 */
public class XuanImageView extends ImageView {
    public XuanImageView(Context context) {
        super(context);
    }

    public XuanImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
