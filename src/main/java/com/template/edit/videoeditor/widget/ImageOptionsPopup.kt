/*
 * Shows a popup with crop and replace actions, placed centered above an anchor view as soon as it
 * is constructed. Each action calls whatever listener is set at click time and then dismisses the
 * popup.
 */
package com.template.edit.videoeditor.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.template.edit.R

class ImageOptionsPopup(context: Context?, v: View) : PopupWindow(context) {

    var listener: OptionsListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.ve_img_pop_window, null, false)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val crop = view.findViewById<View>(R.id.pop_window_crop)
        val replace = view.findViewById<View>(R.id.pop_window_replace)

        crop?.setOnClickListener { listener?.onCropClick(); dismiss() }
        replace?.setOnClickListener { listener?.onReplaceClick(); dismiss() }

        // Measuring with unspecified specs gives the content's natural size, which the position
        // calculation below needs before the popup is shown.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        // For example, an anchor at x 300 that is 100 wide, with a popup 200 wide, gives x = 300 -
        // (100 - 50) = 250, so the popup spans 250 to 450 around the anchor's centre at 350. The y
        // value puts the popup's bottom at the anchor's top.
        val left = location[0]
        // Centered horizontally above the anchor view
        showAtLocation(v, Gravity.NO_GRAVITY, left - (view.measuredWidth / 2 - v.width / 2), location[1] - view.measuredHeight)
    }

    interface OptionsListener {
        fun onCropClick()
        fun onReplaceClick()
    }
}
