/*
 * Draws a horizontal progress bar as two lines at mid-height across the padded width. The reached
 * line runs in mReachColor from the left padding to the progress point, and the unreached line
 * continues in mUnReachColor to the right padding. The size fields are converted from dp and sp to
 * pixels when the view is built.
 */
package com.template.list.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar drawn by hand: the reached part, the percentage text, the rest.
 */
public class HorizontalProgressbarWithProgress extends ProgressBar {

    protected Paint mPaint = new Paint();
    protected int mReachHeight = dp2px(2);
    protected int mUnReachHeight = dp2px(2);
    protected int mReachColor = Color.WHITE;
    protected int mUnReachColor = 0x66FFFFFF;
    protected int mTextColor = Color.WHITE;
    protected int mTextSize = sp2px(10);

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressbarWithProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The text size is set once here; onDraw changes only the paint's colour and stroke width
        // between the two lines.
        mPaint.setTextSize(mTextSize);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        float y = getHeight() / 2f;
        // Progress as a share of the padded width, e.g. width 200, progress 30 and max 100 give 60
        // px; a max of 0 draws no reached part, avoiding a division by zero.
        float reached = getMax() > 0 ? width * getProgress() / (float) getMax() : 0;
        mPaint.setColor(mReachColor);
        mPaint.setStrokeWidth(mReachHeight);
        canvas.drawLine(getPaddingLeft(), y, getPaddingLeft() + reached, y, mPaint);
        mPaint.setColor(mUnReachColor);
        mPaint.setStrokeWidth(mUnReachHeight);
        canvas.drawLine(getPaddingLeft() + reached, y, getPaddingLeft() + width, y, mPaint);
    }

    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    protected int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }
}
