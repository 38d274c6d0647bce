/*
 * Constraint layout that clips its children to a rounded rectangle. onSizeChanged or setClipBounds
 * rebuilds a path of four corner arcs, and dispatchDraw clips the canvas to that path while the
 * children draw. The radius and the crop switch come from attributes or setEnableCrop. If clipPath
 * throws, clipping is turned off for the rest of the view's life.
 */
package com.template.util.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import com.template.util.R

class RoundConstraintLayout @JvmOverloads
constructor(mContext: Context, val attributeSet: AttributeSet? = null, val defStyleAttr: Int = 0) : ConstraintLayout(mContext, attributeSet, defStyleAttr) {

    private val cornerPath = Path()
    private val rectF = RectF()
    private var enableCrop = true
    // Cleared when clipPath throws; once false, the path is no longer rebuilt or applied.
    private var support = true
    // Corner radius in pixels, 24 unless the layout_radius attribute sets it.
    private var radius = 24

    init {
        attributeSet?.let {
            val typeArray = mContext.obtainStyledAttributes(it, R.styleable.RoundConstraintLayout)
            enableCrop = typeArray.getBoolean(R.styleable.RoundConstraintLayout_enableCrop, true)
            radius = typeArray.getDimensionPixelSize(R.styleable.RoundConstraintLayout_layout_radius, 24)
            typeArray.recycle()
        }
    }

    // Each arc lies in a square twice the radius wide at one corner, joined clockwise from the top
    // left; for 200 by 100 and radius 24 the squares start at (0,0), (152,0), (152,52) and (0,52).
    private fun updateCornerParam(x: Int, y: Int, width: Int, height: Int) {
        if (!support) return
        val maxSize = radius * 2
        cornerPath.rewind()
        rectF.set(x.toFloat(), y.toFloat(), (x + maxSize).toFloat(), (y + maxSize).toFloat())
        cornerPath.moveTo(x.toFloat(), y.toFloat())
        cornerPath.arcTo(rectF, 180.toFloat(), 90.toFloat())
        rectF.offsetTo((x + width - maxSize).toFloat(), y.toFloat())
        cornerPath.arcTo(rectF, 270.toFloat(), 90.toFloat())
        rectF.offsetTo((x + width - maxSize).toFloat(), (y + height - maxSize).toFloat())
        cornerPath.arcTo(rectF, 0.toFloat(), 90.toFloat())
        rectF.offsetTo(x.toFloat(), (y + height - maxSize).toFloat())
        cornerPath.arcTo(rectF, 90.toFloat(), 90.toFloat())
        cornerPath.close()
    }


    private fun clipCanvas(canvas: Canvas) {
        if (support) {
            try {
                canvas.clipPath(cornerPath)
            } catch (exception: Exception) {
                exception.printStackTrace()
                support = false
            }

        }
    }

    override fun isNestedScrollingEnabled() = true


    // Only what the children draw here is clipped; save and restore keep the clip from reaching
    // later drawing.
    override fun dispatchDraw(canvas: Canvas) {
        if (support && enableCrop && radius > 0) {
            canvas.save()
            clipCanvas(canvas)
            super.dispatchDraw(canvas)
            canvas.restore()
        } else super.dispatchDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateCornerParam(0, 0, w, h)
    }

    // The path follows the given bounds instead of the full size until the next size change.
    override fun setClipBounds(clipBounds: Rect) {
        updateCornerParam(clipBounds.left, clipBounds.top, clipBounds.width(), clipBounds.height())
        super.setClipBounds(clipBounds)
    }

    /**
     * 是否父View开始切割
     */
    fun setEnableCrop(enableCrop: Boolean) {
        // Skipping unchanged values avoids a needless redraw.
        if (this.enableCrop == enableCrop) {
            return
        }
        this.enableCrop = enableCrop
        invalidate()
    }
}
