/*
 * Snaps a RecyclerView item toward the center with an extra offset. calculateDistanceToFinalSnap
 * reaches LinearSnapHelper's private helpers by reflection to get the base distance to center. On
 * the horizontal axis it then shifts that distance by an amount taken from the target's on-screen
 * edges. The vertical axis uses the base distance unchanged.
 */
package com.template.edit.videoeditor.component.camera

import android.support.v7.widget.OrientationHelper
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.LinearSnapHelper
import android.view.View
import com.template.util.DensityUtils
import kotlin.math.abs

/**
 * Adjusts snap distance around the distance LinearSnapHelper itself computes.
 */
internal class SnapCenterHelper : LinearSnapHelper() {

    private val screenWidth: Int = DensityUtils.getWidthPx()
    private val spacingPx: Int = DensityUtils.dip2px(8F)

    /**
     * Any reflection or cast failure is caught and printed. The array then keeps its zeros, or
     * keeps the horizontal value if only the vertical part failed, so the scroll is left
     * unadjusted instead of crashing.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        var out = IntArray(2)
        try {
            if (layoutManager.canScrollHorizontally()) {
                val getHorizontalHelper = LinearSnapHelper::class.java.getDeclaredMethod("getHorizontalHelper", RecyclerView.LayoutManager::class.java)
                getHorizontalHelper.isAccessible = true
                val mHelper = getHorizontalHelper.invoke(this, layoutManager) as OrientationHelper
                val distanceToCenter = LinearSnapHelper::class.java.getDeclaredMethod("distanceToCenter", RecyclerView.LayoutManager::class.java, View::class.java, OrientationHelper::class.java)
                distanceToCenter.isAccessible = true

                val invoke = distanceToCenter.invoke(this, layoutManager, targetView, mHelper) as Int

                val location = IntArray(2)
                targetView.getLocationOnScreen(location)
                val leftPx = location[0]
                val rigthPx = location[0] + targetView.width
                // These are the distances of the target's screen-space left and right edges from
                // the screen's horizontal center.
                val leftDelta = abs(leftPx - screenWidth / 2f)
                val rightDelta = abs(rigthPx - screenWidth / 2f)

                // 按目标视图离屏幕中心的远近微调吸附距离
                val maxEdge = if (leftDelta > rightDelta) leftDelta else rightDelta
                // Targets whose base distance is at least 1.5 widths get a rate of 0, so the
                // result is the distance + 8. Otherwise the rate is 1.5 - maxEdge/width.
                val prenentRate = if (abs(invoke) >= targetView.width * 1.5f) {
                    0f
                } else {
                    val occupationRate = maxEdge / targetView.width
                    1.5f - occupationRate
                }
                // Example: width 200, screenWidth 1080, left edge at 500 give deltas of 40 and 160
                // and a rate of 1.5 - 0.8 = 0.7. With spacingPx 24 and a base of -60, this gives
                // -60 + 8 - 16.8 = -68.8, truncated to -68.
                out[0] = (invoke.toFloat() + (8 - prenentRate * spacingPx)).toInt()
            } else {
                out[0] = 0
            }

            if (layoutManager.canScrollVertically()) {
                val getVerticalHelper = LinearSnapHelper::class.java.getDeclaredMethod("getVerticalHelper", RecyclerView.LayoutManager::class.java)
                getVerticalHelper.isAccessible = true
                val mHelper = getVerticalHelper.invoke(this, layoutManager) as OrientationHelper
                val distanceToCenter = LinearSnapHelper::class.java.getDeclaredMethod("distanceToCenter", RecyclerView.LayoutManager::class.java, View::class.java, OrientationHelper::class.java)
                distanceToCenter.isAccessible = true
                val invoke = distanceToCenter.invoke(this, layoutManager, targetView, mHelper) as Int
                out[1] = invoke
            } else {
                out[1] = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return out
    }
}
