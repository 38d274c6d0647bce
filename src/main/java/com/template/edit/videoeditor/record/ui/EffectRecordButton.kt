/*
 * Draws a round record button that, when idle, shows an outer ring around a filled inner disc.
 * While recording it shows a faint full track, a progress arc growing clockwise from the top and,
 * if takeVideo is set, the seconds left in the middle. The owner drives it through recording,
 * progress and recordFinish, and each setter redraws the view. Setting recordFinish to true also
 * turns recording off and fills the arc. Taps reach pressListener.onClick only while idle, and
 * setCameraComponent(true) makes the view drop every touch.
 */
package com.template.edit.videoeditor.record.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.support.v4.app.ActivityCompat
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.template.edit.R
import com.template.util.DensityUtils
import java.util.Locale

open class EffectRecordButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : View(context, attrs, defStyle) {
    /**
     * 用于绘制外环
     */
    protected val outerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 用于绘制外环的透明底圈
     */
    protected val outerGrayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 用于绘制内圆
     */
    protected val innerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 用户绘制文字
     */
    protected val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     *绘制弧线得区域
     */
    protected val drawRect = RectF()
    /**
     * 绘制圆环的线宽度
     */
    protected val outerWidth = DensityUtils.dip2px(4f).toFloat()
    /**
     * 定义初始状态下内圆和外环的距离
     */
    protected val radius = DensityUtils.dip2px(11f).toFloat()

    protected val textBounds = Rect()

    /**
     * 是否要展示录制剩余时间的文字，默认为展示
     */
    var takeVideo = true

    /**
     * 用于监听按钮的点击和暂停事件
     */
    interface PressListener {
        fun onRecordPause()
        fun onClick()
    }

    var pressListener: PressListener? = null

    protected var viewWidth = 0f
    protected var viewHeight = 0f

    /**
     * 用于标记按钮是否处于录制状态
     */
    var recording: Boolean = false
        set(value) {
            // Only a real change resets progress to 0 and calls onRecordingChanged, so assigning
            // the same value again leaves the arc where it is.
            if (field != value) {
                field = value
                progress = 0f
                onRecordingChanged()
                invalidate()
            }
        }

    /**
     * 为true时拦截所有触摸事件
     */
    private  var cameraComponent : Boolean = false

    fun setCameraComponent(cameraComponent: Boolean){
        this.cameraComponent = cameraComponent
        invalidate()
    }

    /**
     * 录制进度（0~1）
     */
    var progress: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Total recording length in milliseconds, used only for the countdown label.
     */
    var max: Float = 1000f

    /** 是否绘制内部 */
    var drawInner: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 表示整个录制时间已结束（暂停不算结束）
     */
    var recordFinish: Boolean = false
        set(value) {
            field = value
            // Order matters: setting recording to false resets progress to 0, so completeProgress
            // must run after it to leave the arc full when onRecordFinished is called.
            if (field) {
                recording = false
                completeProgress()
                onRecordFinished()
            }
            invalidate()
        }

    init {
        outerCirclePaint.color = ActivityCompat.getColor(getContext(), R.color.btn_color)
        outerCirclePaint.style = Paint.Style.STROKE
        outerCirclePaint.strokeWidth = outerWidth

        outerGrayPaint.color = Color.parseColor("#33ffffff")
        outerGrayPaint.style = Paint.Style.STROKE
        outerGrayPaint.strokeWidth = outerWidth

        innerCirclePaint.color = ActivityCompat.getColor(getContext(), R.color.btn_color)
        innerCirclePaint.style = Paint.Style.FILL

        textPaint.color = Color.WHITE
        textPaint.textSize = DensityUtils.dip2px(24f).toFloat()

        // Clicks are forwarded only while idle; during recording or after finishing they are
        // swallowed.
        setOnClickListener(View.OnClickListener {
            if (!recording && !recordFinish) {
                pressListener?.onClick()
            }
        })
    }

    /*cameraComponent为true时不分发触摸事件*/
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning false without calling super means neither onTouchEvent nor the click listener
        // sees the event, so no click fires.
        return if (cameraComponent){
            false
        }else{
            super.dispatchTouchEvent(ev)
        }
    }
    /**
     * 录制中暂停时做些处理
     */
    fun onPause() {
        // Does nothing unless recording. It fills the arc but leaves recording true, and it
        // reports a pause only if recordFinish is not set.
        if (recording) {
            completeProgress()
            if (!recordFinish) {
                pressListener?.onRecordPause()
            }
        }
    }

    /**
     * 将progress置为录制完成
     */
    private fun completeProgress() {
        progress = 1f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.viewWidth = w.toFloat()
        this.viewHeight = h.toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas?.save()
        if (recording) {
            // The arc bounds are inset by the stroke width on every side so the ring is not
            // clipped at the view edge.
            drawRect.set(0f + outerWidth, 0f + outerWidth, viewWidth - outerWidth, viewHeight - outerWidth)
            val sweep = progress * 360
            canvas?.drawArc(drawRect, 0f, 360f, false, outerGrayPaint)
            // Angle -90 starts the arc at the top and the sweep grows clockwise, so progress 0.25
            // draws a quarter ring.
            canvas?.drawArc(drawRect, -90f, sweep, false, outerCirclePaint)
            if (takeVideo) {
                // Remaining seconds: progress 0.5 with max 15000 gives 7.5, drawn as "7.5".
                val seconds = ((1 - progress) * max / 1000)
                //显示一位小数，如果为0显示0.1
                var text = String.format(Locale.US, "%.1f", seconds)
                if (text == "0.0") text = "0.1"
                textPaint.getTextBounds(text, 0, text.length, textBounds)
                val metrics = textPaint.fontMetricsInt
                // Centers the text vertically: bottom - top is the text box height, and
                // subtracting top, which is negative, moves from the box top down to the baseline.
                val textBaseline = (viewHeight - metrics.bottom + metrics.top) / 2f - metrics.top
                canvas?.drawText(text, viewWidth / 2f - textBounds.width() / 2, textBaseline, textPaint)
            }
        } else {
            // Both radii come from viewWidth alone. The gap between the ring's center line and the
            // inner disc's edge is radius - outerWidth, which is 7dp.
            canvas?.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth * 1F / 2f - outerWidth, outerCirclePaint)
            if (drawInner) {
                canvas?.drawCircle(viewWidth / 2f, viewHeight / 2f, viewWidth * 1F / 2f - radius, innerCirclePaint)
            }
        }
        canvas?.restore()
    }

    /**
     * Hook called after recordFinish is set to true, once recording is off and the arc is full.
     */
    open fun onRecordFinished() {}

    /**
     * Hook called after each real change of recording, right after progress is reset to 0.
     */
    open fun onRecordingChanged() {}

    fun setTextColor(color: Int) {
        textPaint.color = color
    }
}
