package com.template.util.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that lets go of its picture when it leaves the window (and gets it back when it
 * returns), so off-screen views hold no bitmaps.
 */
public class RecycleImageView extends ImageView {
    private int resId;

    public RecycleImageView(Context context) {
        super(context);
    }

    public RecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        this.resId = resId;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        this.resId = 0;
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getDrawable() == null && resId != 0) {
            super.setImageResource(resId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (resId != 0) {
            super.setImageDrawable(null);
        }
    }
}
