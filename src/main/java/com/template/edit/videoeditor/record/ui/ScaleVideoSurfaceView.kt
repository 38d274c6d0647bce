/*
 * Adds touch gestures on top of the recorder's preview surface. Every touch goes to a scale
 * detector and then a tap detector. The results reach videoViewListener as single taps, double
 * taps and a zoom level. The zoom is a running value kept in this view and clamped to 0..1, and
 * resetZoom sets it back to 0 without notifying anyone.
 */
package com.template.edit.videoeditor.record.ui

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import com.template.util.log.MLog
import com.zalsaza.api.videorecord.VideoSurfaceView

class ScaleVideoSurfaceView(context: Context?, attrs: AttributeSet?) : VideoSurfaceView(context, attrs) {

    companion object

    private var zoomLevel: Float = 0F

    private val gestureDetector = GestureDetector(getContext(), object: GestureDetector.SimpleOnGestureListener() {
        // Confirmed single taps fire only after the double-tap timeout passes, so a double tap
        // doesn't also report a single tap.
        override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
            videoViewListener?.onSingleTap(event)
            return true
        }

        override fun onDoubleTap(event: MotionEvent): Boolean {
            videoViewListener?.onDoubleTap(event)
            return true
        }
    })

    private val scaleGestureDetector = ScaleGestureDetector(getContext(), object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            MLog.info("ScaleVideoSurfaceView", "focusX = ${detector.focusX}")
            MLog.info("ScaleVideoSurfaceView",  "focusY = ${detector.focusY}")
            MLog.info("ScaleVideoSurfaceView",  "scale = ${detector.scaleFactor}")
            // Each scale event moves the zoom by half of the factor's change. At 0.2, a factor of
            // 1.1 gives 0.25, and pinching past either end stops at 0 or 1.
            zoomLevel += (detector.scaleFactor - 1) * 0.5f
            if (zoomLevel < 0) {
                zoomLevel = 0F
            }
            if (zoomLevel > 1) {
                zoomLevel = 1F
            }
            videoViewListener?.onZoom(zoomLevel)
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean = true

        override fun onScaleEnd(detector: ScaleGestureDetector) { }
    })

    /**
     * Lays the preview out again after the recorder's output size changed.
     */
    fun updateSize() {
        requestLayout()
    }

    /**
     * Only clears the stored value; no onZoom call is made.
     */
    fun resetZoom() {
        zoomLevel = 0F
    }

    var videoViewListener: VideoViewListener? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Always returns true so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        scaleGestureDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        return true
    }

    interface VideoViewListener {
        /**
         * 单击
         */
        fun onSingleTap(event: MotionEvent?)

        /**
         * 双击
         */
        fun onDoubleTap(event: MotionEvent?)

        /**
         * 缩放
         */
        fun onZoom(scale: Float)
    }
}
