/*
 * Compares the output video's aspect ratio with the measured layout's to find where the video edge
 * falls, then writes that as constraint biases on the switch-camera button.
 */
package com.template.edit.videoeditor.record

import android.support.constraint.ConstraintLayout
import android.widget.ImageView
import com.template.edit.R

class PreviewAspectRunnable(private val layout: ConstraintLayout, private val fragment: EffectRecordFragment) : Runnable {

    // Keeps the switch-camera button inside the area the output video actually covers in the preview.
    override fun run() {
        // Needs a laid-out view; a zero width or height gives non-finite ratios.
        val videoAspectRatio = fragment.outputWidth.toFloat() / fragment.outputHeight.toFloat()
        val previewAspectRatio = layout.width.toFloat() / layout.height.toFloat()
        var yPercent = 0.0f
        var xPercent = 1.0f
        // A wider preview leaves bars at the sides, so only the horizontal bias moves; e.g. a
        // 2000x1000 layout with square video gives width 1000 and bias 0.75.
        if (previewAspectRatio > videoAspectRatio) {
            val videoWidth = (videoAspectRatio / previewAspectRatio * layout.width).toInt()
            xPercent = 1.0f - (layout.width - videoWidth).toFloat() / layout.width.toFloat() / 2.0f
        } else {
            // Otherwise the bars sit top and bottom; e.g. a 1080x1920 layout with square video
            // gives height 1080 and bias 0.21875.
            val videoHeight = (previewAspectRatio / videoAspectRatio * layout.height).toInt()
            yPercent =
                (layout.height - videoHeight).toFloat() / layout.height.toFloat() / 2.0f
        }

        val switchLayoutParams =
            layout.findViewById<ImageView>(R.id.effect_record_switch_camera)?.layoutParams as? ConstraintLayout.LayoutParams

        switchLayoutParams?.verticalBias = yPercent
        switchLayoutParams?.horizontalBias = xPercent
        // Reassigning layoutParams requests a layout pass so the new biases apply.
        layout.findViewById<ImageView>(R.id.effect_record_switch_camera)?.layoutParams = switchLayoutParams
    }
}
