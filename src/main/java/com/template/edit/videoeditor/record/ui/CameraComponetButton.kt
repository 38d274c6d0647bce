/*
 * Draws a circular record button from EffectRecordButton state such as recording, progress,
 * drawInner, takeVideo and max. While recording it draws a ring with a progress arc plus a
 * shrinking inner circle or a filled disc with a one-decimal value. When idle it draws the outer
 * circle and, during an animation, an inner circle or disc sized by innerScale. playEnterAnimation
 * and playExitAnimation drive innerScale with a ValueAnimator that reports to this view, so
 * animating follows start, end and cancel.
 */
package com.template.edit.videoeditor.record.ui

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.animation.LinearInterpolator

import com.template.util.DensityUtils

import java.util.Locale

class CameraComponetButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : EffectRecordButton(context, attrs, defStyleAttr), Animator.AnimatorListener {
    /**
     * True from animator start until end or cancel; playExitAnimation also sets it before start()
     * when drawInner is false.
     */
    private var animating = false
    private var currentAnimator: ValueAnimator?= null
    /**
     * Animated between 0 and 1; scales the inner circle, the filled disc and the idle text alpha.
     */
    private var innerScale: Float = 0f
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    init {
        strokePaint.color = Color.parseColor("#ffF2F5F7")
        strokePaint.strokeWidth = DensityUtils.dip2px(4F).toFloat()
        strokePaint.style = Paint.Style.STROKE
        fillPaint.color = Color.parseColor("#66000000")
        fillPaint.style= Paint.Style.FILL
        textPaint.textSize = DensityUtils.dip2px(18F).toFloat()
        textPaint.typeface = Typeface.DEFAULT_BOLD
    }

    override fun onDraw(canvas: Canvas) {
        canvas?.save()

        if (recording){
            textPaint.alpha = 255
            // Inset by outerWidth so that, on a square view, the arc lies on the stroked circle of
            // radius width/2 - outerWidth.
            drawRect.set(outerWidth, outerWidth, width - outerWidth, height - outerWidth)
            canvas?.drawCircle(width/2f, height/2f, width*1f/2 - outerWidth, strokePaint)
            // Sweep in degrees from -90, the top: progress 0.25 gives a 90 degree arc running
            // clockwise.
            val value = progress*360
            canvas?.drawArc(drawRect, -90f, value, false, outerCirclePaint)
            if (drawInner){
                // The inner circle shrinks as innerScale rises: width 200 and radius 40 give 60 px
                // at 0 and 30 at 0.5. Once innerScale is exactly 1, the text replaces it if
                // takeVideo is set.
                if (innerScale != 1F){
                    canvas?.drawCircle(width/2f, height/2f,
                        (width*1f/2 - radius) * (1F - innerScale), innerCirclePaint)
                }else if (takeVideo){
                    textPaint.color =Color.BLACK
                    // max 15000 and progress 0.4 give the text 6.0.
                    val text = String.format(Locale.US, "%.1f", max*progress/1000)
                    textPaint.getTextBounds(text, 0, text.length, textBounds)
                    val fontMetrics = textPaint.fontMetricsInt
                    // Centres the text vertically: height 100, top -40 and bottom 10 give startY
                    // 50 and baseline 65, so the glyphs span 25 to 75.
                    val startY = height - fontMetrics.bottom + fontMetrics.top
                    val baseLineY = startY/2f - fontMetrics.top
                    canvas?.drawText(
                        text, width/2f - textBounds.width()/2,
                        baseLineY.toFloat(), textPaint)
                }
            }else{
                // Without drawInner, a filled disc grows with innerScale and the text is drawn
                // white over it.
                canvas?.drawCircle(width/2f, height/2f,
                    (width*1f/2 - radius)*innerScale, fillPaint)
                textPaint.color = Color.WHITE
                if (takeVideo) {
                    val text = String.format(Locale.US, "%.1f", max * progress / 1000)
                    textPaint.getTextBounds(text, 0, text.length, textBounds)
                    val fontMetrics = textPaint.fontMetricsInt
                    val startY = height - fontMetrics.bottom + fontMetrics.top
                    val baseLineY = startY / 2f - fontMetrics.top
                    canvas?.drawText(
                        text, width / 2f - textBounds.width() / 2,
                        baseLineY.toFloat(), textPaint
                    )
                }
            }
        }else{
            // Idle: the outer circle, with the animated inner shapes while animating is true, or
            // else a static inner circle when drawInner is set.
            canvas?.drawCircle(width/2f, height/2f, width*1f/2 - outerWidth, outerCirclePaint)
            if (animating){
                if (drawInner) {
                    if (innerScale != 1F) {
                        canvas?.drawCircle(
                            width / 2f, height / 2f,
                            (width * 1f / 2 - radius) * (1F - innerScale), innerCirclePaint
                        )
                    }
                }else {
                    canvas?.drawCircle(
                        width / 2f, height / 2f,
                        (width * 1f / 2 - radius) * innerScale, fillPaint
                    )
                }
                if (takeVideo){
                    // The text fades with innerScale (0.5 gives alpha 127) and shows max/1000, not
                    // the progress.
                    textPaint.alpha = (innerScale*255).toInt()
                    val text = String.format(Locale.US, "%.1f", max / 1000F)
                    textPaint.getTextBounds(text, 0, text.length, textBounds)
                    val fontMetrics = textPaint.fontMetricsInt
                    val startY = height - fontMetrics.bottom + fontMetrics.top
                    val baseLineY = startY / 2f - fontMetrics.top
                    canvas?.drawText(
                        text, width / 2f - textBounds.width() / 2,
                        baseLineY.toFloat(), textPaint
                    )
                }
            }else if (drawInner){
                canvas?.drawCircle(width/2f, height/2f,
                    width*1f/2 - radius, innerCirclePaint)
            }

        }
        canvas?.restore()
    }

    fun setInnerColor(color: Int){
        innerCirclePaint.color = color
    }

    fun playEnterAnimation() {
        // Cancel the previous animator, which fires onAnimationCancel on this view if it had
        // started and resets innerScale to 0, then detach its listeners so it no longer updates
        // this view.
        currentAnimator?.cancel()
        currentAnimator?.removeAllUpdateListeners()
        currentAnimator?.removeAllListeners()
        val animator = ValueAnimator.ofFloat(0f, 1F)
        animator.duration = 200L
        animator.repeatCount = 0
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = (animation?.animatedValue as Float)
                innerScale = value
                invalidate()
            }

        })
        animator.addListener(this)
        animator.start()
        currentAnimator = animator
    }

    fun playExitAnimation() {
        currentAnimator?.cancel()
        currentAnimator?.removeAllUpdateListeners()
        currentAnimator?.removeAllListeners()
        // Runs innerScale from 1 down to 0.
        val animator = ValueAnimator.ofFloat(1F, 0f)
        animator.repeatCount = 0
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val value = (animation?.animatedValue as Float)
                innerScale = value
                invalidate()
            }

        })
        animator.addListener(this)
        // With drawInner the exit takes 100 ms; otherwise it takes 265 ms, with animating and
        // innerScale primed to 1 so the disc starts full.
        if (drawInner){
            animator.duration = 100L
        }else {
            animator.duration = 265L
            animating = true
            innerScale = 1F
        }
        animator.start()
        currentAnimator = animator
    }

    override fun onAnimationRepeat(animation: Animator) {

    }

    override fun onAnimationEnd(animation: Animator) {
        // innerScale keeps its last value: 1 after enter, 0 after exit.
        animating = false
    }

    /**
     * Unlike end, a cancel clears innerScale and redraws.
     */
    override fun onAnimationCancel(animation: Animator) {
        animating = false
        innerScale = 0f
        invalidate()
    }

    override fun onAnimationStart(animation: Animator) {
        animating = true
    }
}
