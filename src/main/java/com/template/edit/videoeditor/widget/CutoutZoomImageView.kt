/*
 * Draws a white square frame with filled corner dots over the zoomable image, transformed by the
 * same matrix as the image, and captures a crop on request. applyMatrix supplies the transform
 * that onDraw uses. cropOnNextDraw sets drawPaused so that onDraw skips the frame, then forces a
 * draw, hands the result of cropImage to the callback during that draw, and clears the flag.
 */
package com.template.edit.videoeditor.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.ViewTreeObserver

import com.template.util.DensityUtils
import com.template.util.log.MLog

class CutoutZoomImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : GestureZoomImageView(context, attrs, defStyleAttr) {

    override fun init(attrs: AttributeSet?) {
        super.init(attrs)
        // The corner dot radius is three line widths, so a 4 px line gives 12 px dots.
        lineWidth = DensityUtils.dip2px(2f)
        circleRadius = lineWidth * 3

        mLinePaint = Paint()
        mLinePaint?.isAntiAlias = true
        mLinePaint?.color = Color.WHITE
        mLinePaint?.style = Paint.Style.STROKE
        mLinePaint?.strokeWidth = lineWidth.toFloat()

        mCirclePaint = Paint()
        mCirclePaint?.isAntiAlias = true
        mCirclePaint?.color = Color.WHITE
        mCirclePaint?.strokeWidth = circleRadius.toFloat()
        mCirclePaint?.style = Paint.Style.FILL
    }

    private var lineWidth = 0
    private var circleRadius = 0
    private lateinit var mLinePaint: Paint
    private lateinit var mCirclePaint: Paint
    private val rect = Rect()
    private val placeholder = Placeholder()

    /**
     * The values are copied, so later changes to the caller's matrix have no effect. Nothing is
     * invalidated here, so the frame moves on the next draw.
     */
    fun applyMatrix(matrix: Matrix) {
        mMatrix.set(matrix)
    }

    /**
     * True from cropOnNextDraw until the crop callback has run, and onDraw skips the frame during
     * that time.
     */
    private var drawPaused = false

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (drawPaused) {
            return
        }
        canvas?.let {
            // With no drawable there is nothing to frame, so only the superclass drawing happens.
            val rect = drawable?.bounds ?: return
            MLog.w(TAG, "matrix = $mMatrix, rect = $rect")
            it.save()
            // Concatenating the matrix puts the frame in drawable coordinates, so it pans and
            // zooms with the image, and the line width and dot size scale with it.
            it.concat(mMatrix)
            val width = rect.right - rect.left
            val height = rect.bottom - rect.top
            // Expand the shorter side so the frame becomes a square around the drawable
            if (width <= height) {
                // For example, a 100 x 160 drawable gives a gap of 30, which widens the frame to
                // 160 x 160. Integer division drops a pixel when the difference is odd.
                val gap = ((height - width) / 2)
                this.rect.set(rect.left - gap, rect.top, rect.right + gap, rect.bottom)
            } else {
                val gap = ((width - height) / 2)
                this.rect.set(rect.left, rect.top - gap, rect.right, rect.bottom + gap)
            }
            canvas.drawLine(this.rect.left.toFloat(), this.rect.top.toFloat(), this.rect.right.toFloat(), this.rect.top.toFloat(), mLinePaint)
            canvas.drawLine(this.rect.right.toFloat(), this.rect.top.toFloat(), this.rect.right.toFloat(), this.rect.bottom.toFloat(), mLinePaint)
            canvas.drawLine(this.rect.right.toFloat(), this.rect.bottom.toFloat(), this.rect.left.toFloat(), this.rect.bottom.toFloat(), mLinePaint)
            canvas.drawLine(this.rect.left.toFloat(), this.rect.bottom.toFloat(), this.rect.left.toFloat(), this.rect.top.toFloat(), mLinePaint)

            canvas.drawCircle(this.rect.left.toFloat(), this.rect.top.toFloat(), circleRadius.toFloat(), mCirclePaint)
            canvas.drawCircle(this.rect.right.toFloat(), this.rect.top.toFloat(), circleRadius.toFloat(), mCirclePaint)
            canvas.drawCircle(this.rect.left.toFloat(), this.rect.bottom.toFloat(), circleRadius.toFloat(), mCirclePaint)
            canvas.drawCircle(this.rect.right.toFloat(), this.rect.bottom.toFloat(), circleRadius.toFloat(), mCirclePaint)
            it.restore()
        }
    }

    private class Placeholder

    fun cropOnNextDraw(scaleRect: Rect, width: Int, height: Int,
                                callback: CropCallback?) {
        drawPaused = true
        viewTreeObserver.addOnDrawListener(object : ViewTreeObserver.OnDrawListener {
            // Guards against a second draw arriving before the posted removal runs, so the crop
            // and the callback happen at most once.
            private var fired = false
            override fun onDraw() {
                if (fired) {
                    return
                }
                fired = true
                // With a null callback no crop is taken, but frame drawing still resumes.
                callback?.let {
                    val cropped = cropImage(scaleRect, width, height)
                    it.onCropped(cropped)
                }
                drawPaused = false
                // A draw listener cannot be removed while the draw pass is running.
                post { viewTreeObserver.removeOnDrawListener(this) }
            }
        })
        invalidate()
    }

    interface CropCallback {
        fun onCropped(bitmap: Bitmap)
    }

    companion object {
        private const val TAG = "CutoutZoomImageView"
    }
}
