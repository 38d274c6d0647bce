/*
 * Draws its image clipped to a rounded rectangle the size of the view, with a 6 dp corner radius.
 */
package com.template.util.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * Image view with rounded corners (6 dp).
 */
public class XuanCornerImageView extends XuanImageView {
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public XuanCornerImageView(Context context) {
        this(context, null);
    }

    public XuanCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts dp to pixels: at density 3 the radius is 18 px.
        radius = 6 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The clip is saved and restored around the parent's drawing so it does not affect later
        // drawing on the same canvas.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
