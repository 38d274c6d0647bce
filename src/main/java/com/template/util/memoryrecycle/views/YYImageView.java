package com.template.util.memoryrecycle.views;

import android.content.Context;
import android.util.AttributeSet;

import com.template.util.image.RecycleImageView;

/**
 * Image view of bound layouts that frees its picture while off the window.
 */
public class YYImageView extends RecycleImageView {
    public YYImageView(Context context) {
        super(context);
    }

    public YYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
