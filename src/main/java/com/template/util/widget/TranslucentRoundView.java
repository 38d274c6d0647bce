package com.template.util.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A see-through rounded panel behind a video or picture: it takes the aspect ratio of the source
 * (width / height) and is fitted, centred, into the view within its padding.
 */
public class TranslucentRoundView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float srcRatio;
    private final float radius;

    public TranslucentRoundView(Context context) {
        this(context, null);
    }

    public TranslucentRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x33FFFFFF);
        radius = 8 * getResources().getDisplayMetrics().density;
    }

    /** Aspect ratio (width / height) of the source; 0 or less fills the padded area. */
    public void setSrcRatio(float ratio) {
        this.srcRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float w = width;
        float h = height;
        if (srcRatio > 0) {
            if (width / height > srcRatio) {
                w = height * srcRatio;
            } else {
                h = width / srcRatio;
            }
        }
        rect.set(left + (width - w) / 2, top + (height - h) / 2, left + (width + w) / 2, top + (height + h) / 2);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
