// Stand-in for the Glide WebP integration's animated drawable (com.bumptech.glide.integration.webp.decoder.WebpDrawable,
// not on Maven Central): a drawable over a list of frames shown one after another; startFromFirstFrame goes back to the first.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public class WebpDrawable extends Drawable {
    private final List<Drawable> frames = new ArrayList<>();
    private int frameIndex;

    public WebpDrawable(List<Drawable> frames) {
        this.frames.addAll(frames);
    }

    public void startFromFirstFrame() {
        frameIndex = 0;
        invalidateSelf();
    }

    /** Moves to the next frame (back to the first after the last). */
    public void advance() {
        if (!frames.isEmpty()) {
            frameIndex = (frameIndex + 1) % frames.size();
            invalidateSelf();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (!frames.isEmpty()) {
            Drawable frame = frames.get(frameIndex);
            frame.setBounds(getBounds());
            frame.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        for (Drawable frame : frames) {
            frame.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (Drawable frame : frames) {
            frame.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
