/*
 * Draws a white speech bubble: two half circles joined by a rectangle, plus a downward triangle
 * whose point ends at the bottom center. Dark text is centered in the rounded band. Setting text
 * triggers both a remeasure and a redraw, because the width follows the text when the parent
 * allows it. Any view height beyond 2 * radius becomes the depth of the triangle.
 */
package com.template.edit.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.template.edit.R
import com.template.util.DensityUtils

/**
 * 用于显示提示文字的气泡控件，宽度随文字内容自适应
 */
class RecordTips @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, def: Int = 0): View(context, attrs, def) {
    private val radius = DensityUtils.dip2px(17f).toFloat()
    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
        this.color = Color.WHITE
    }
    private val textPaint = Paint().apply {
        isAntiAlias = true
        this.color = Color.parseColor("#1C1C1C")
        textSize = DensityUtils.dip2px(13f).toFloat()
    }
    private val textBounds = Rect()
    private val shapeRect = RectF()
    private val path = Path()
    var text: String? = null
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    init {
        text = context.getString(R.string.shoot_tips)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // The width wraps the text only when the width mode is AT_MOST and the height mode is
        // EXACTLY; otherwise the default measurement from super stays. For example, 100px of text
        // with a 34px radius measures 168px wide.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.EXACTLY) {
            textPaint.getTextBounds(text, 0, text?.length ?: 0, textBounds)
            val width = textBounds.right - textBounds.left + 2 * radius
            setMeasuredDimension(width.toInt(), heightSize)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //绘制左半圆
        shapeRect.set(0f, 0f, 2 * radius, 2 * radius)
        canvas?.drawArc(shapeRect, 90f, 180f, true, backgroundPaint)
        //绘制右半圆
        shapeRect.set(width - 2 * radius, 0f, width.toFloat(), 2 * radius)
        canvas?.drawArc(shapeRect, -90f, 180f, true, backgroundPaint)
        //中间的矩形区域及底部指向中间的三角
        path.reset()
        path.moveTo(radius, 0f)
        path.lineTo(width - radius, 0f)
        path.lineTo(width - radius, 2 * radius)
        // The triangle's half-base equals its depth, height - 2 * radius. A 40px-tall view with a
        // radius of 17px therefore gets a point 6px deep and 12px wide.
        path.lineTo(width / 2 + (height - 2 * radius), 2 * radius)
        path.lineTo(width / 2f, height.toFloat())
        path.lineTo(width / 2 - (height - 2 * radius), 2 * radius)
        path.lineTo(radius, 2 * radius)
        canvas?.drawPath(path, backgroundPaint)
        //文字
        textBounds.set(0, width, 0, 2 * radius.toInt())
        textPaint.getTextBounds(text, 0, text?.length ?: 0, textBounds)
        val metrics = textPaint.fontMetricsInt
        // The baseline centers the text within the rounded band of height 2 * radius, not the
        // whole view, so the text stays out of the triangle.
        val textY = (2 * radius.toInt() - metrics.bottom + metrics.top) / 2 - metrics.top
        canvas?.drawText(text ?: "", width / 2f - textBounds.width() / 2f, textY.toFloat(), textPaint)
    }
}
