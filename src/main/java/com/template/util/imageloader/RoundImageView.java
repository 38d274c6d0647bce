/*
 * Clips the image view's drawing to a rounded rectangle covering the whole view. The corner radius
 * is 8 dp, converted to pixels once at construction, and the clip path is rebuilt on every draw so
 * it follows size changes.
 */
package com.template.util.imageloader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view with rounded corners (8 dp).
 */
public class RoundImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius in pixels is 8 dp times the screen density, for example 16 px at density 2.0.
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving the canvas and restoring it to this count keeps the clip from applying to
        // anything drawn on the canvas after the image.
        int save = canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
