/*
 * Draws a horizontal recording bar made of a full-width background, a colored fill of progress /
 * max of the width, and short white marks where earlier segments ended. stopPointList holds
 * segment lengths in the same unit as progress, and their running totals place the marks.
 * recordStop decides whether the last segment also gets a mark.
 */
package com.template.edit.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.template.util.DensityUtils

/**
 * 录制时候的进度条
 */
class RecordProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0):
        View(context, attrs, defStyleAttr){

    /**
     * 当前进度
     */
    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    var max = 15000f

    /**
     * 停止的点
     */
    var stopPointList = arrayListOf<Float>()

    /**
     * 判断暂停状态下是否最后一段进度的前面有暂停的小线,默认显示
     */
    var recordStop = true

    private val paint = Paint()

    var progressColor = Color.parseColor("#FFE000")

    var progressBgColor = Color.GRAY

    var stopPointColor = Color.WHITE

    private val stopPointWidth = DensityUtils.dip2px(3f)

    init {
        paint.isAntiAlias = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The line is drawn at y = 0 with a stroke twice the view height, so the part of the
        // stroke below y = 0 fills the view exactly.
        paint.strokeWidth = h * 2f
        paint.style = Paint.Style.STROKE
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint.color = progressBgColor
        canvas?.drawLine(0f, 0f, width * 1f, 0f, paint)

        paint.color = progressColor
        // For example, 7500 of 15000 on a 600px bar ends the fill at 300px.
        canvas?.drawLine(0f,0f, progress / max * width, 0f, paint)

        paint.color = stopPointColor
        var stopSizeSum = 0f
        // Marks sit at running totals, so lengths [3000, 4500] put marks at 3000 and 7500. Totals
        // of 0 are skipped, and the last mark is skipped when recordStop is false.
        stopPointList.forEachIndexed { index, stopPoint ->
            stopSizeSum += stopPoint
            // 判断最后一个是否添加暂停的竖线
            if ((index != stopPointList.size -1 || recordStop)  && stopSizeSum != 0f) {
                canvas?.drawLine(
                    stopSizeSum / max * width,
                    0f,
                    stopSizeSum / max * width + stopPointWidth,
                    0f,
                    paint
                )
            }
        }
    }
}
