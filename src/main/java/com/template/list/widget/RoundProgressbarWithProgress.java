/*
 * Draws progress as a ring with the percentage in its middle, using the paint, colors, stroke
 * widths and text settings of HorizontalProgressbarWithProgress. onMeasure sizes the view and
 * recomputes radius to fit it, and onDraw uses that radius and maxStrokeWidth, so drawing relies
 * on a measure pass having run.
 */
package com.template.list.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆形进度条 View
 */
public class RoundProgressbarWithProgress extends HorizontalProgressbarWithProgress {

    /**
     * 圆弧半径
     */
    private int radius = dp2px(9);

    /**
     * 两种画笔宽度中的较大值
     */
    private int maxStrokeWidth;

    /**
     * 圆弧区域
     */
    private RectF arcRect;

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressbarWithProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        mPaint.setDither(true);// 防抖动
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        arcRect = new RectF(0, 0, radius * 2, radius * 2);
    }


    /**
     * Asks for the diameter plus the thicker stroke plus the horizontal padding, takes the smaller
     * of the resolved width and height, and derives radius from it. E.g. exact specs of 100×80
     * with stroke 6 and no padding give viewSize 80 and radius 37. Only the width is reduced; the
     * height stays as resolved.
     */
    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        maxStrokeWidth = Math.max(mReachHeight, mUnReachHeight);
        int viewSize = radius * 2 + maxStrokeWidth + getPaddingLeft() + getPaddingRight();

        int width = resolveSize(viewSize, widthMeasureSpec);
        int height = resolveSize(viewSize, heightMeasureSpec);
        viewSize = Math.min(width, height);

        radius = (viewSize - getPaddingLeft() - getPaddingRight() - maxStrokeWidth) / 2;

        setMeasuredDimension(viewSize, height);
    }


    @Override
    protected synchronized void onDraw(Canvas canvas) {
        String text = getProgress() + "%";
        mPaint.measureText(text);
        mPaint.descent();
        mPaint.ascent();

        canvas.save();
        // Shifting by half the stroke keeps the ring's outer edge inside the padding; restore
        // undoes the shift.
        canvas.translate(getPaddingLeft() + maxStrokeWidth / 2, getPaddingTop() + maxStrokeWidth / 2);
        // 绘制未到达进度的未完成的圆弧
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mUnReachColor);
        mPaint.setStrokeWidth(mUnReachHeight);
        canvas.drawCircle(radius, radius, radius, mPaint);
        // 绘制进度圆弧
        mPaint.setColor(mReachColor);
        mPaint.setStrokeWidth(mReachHeight);
        //根据进度计算扫过的角度
        float sweepAngle = ((getProgress() * 1.0f) / getMax()) * 360;
        arcRect.set(0, 0, radius * 2, radius * 2);
        canvas.drawArc(arcRect, -90, sweepAngle, false, mPaint);
        // 设置进度文字的画笔
        mPaint.setColor(mTextColor);
        mPaint.setTextSize(mTextSize);
        mPaint.setStyle(Paint.Style.FILL);// 设置填充样式
        // x centers the text width on the circle. Subtracting half of descent + ascent from the
        // center sets the baseline so the glyphs sit vertically centered.
        canvas.drawText(text, radius - mPaint.measureText(text) / 2,
                radius - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
        canvas.restore();
    }


}
