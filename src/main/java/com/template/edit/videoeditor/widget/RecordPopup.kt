/*
 * Shows a one-tap popup placed centered above an anchor view as soon as it is constructed. Tapping
 * its root calls the listener, if one is set, and dismisses the popup.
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
import com.template.util.DensityUtils

class RecordPopup(context: Context?, v: View) : PopupWindow(context) {

    var listener: RecordListener? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.ve_record_pop_window, null, false)
        contentView = view
        width = ViewGroup.LayoutParams.WRAP_CONTENT;
        height = ViewGroup.LayoutParams.WRAP_CONTENT;
        isOutsideTouchable = true
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val root = view.findViewById<View>(R.id.pop_window_root)
        root?.setOnClickListener { listener?.onRootClick(); dismiss() }

        // Measuring with unspecified specs gives the natural content size that the placement below
        // depends on.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        // Horizontal centring works as in ImageOptionsPopup. Vertically, the popup's bottom sits 6
        // dp, converted to pixels, above the anchor's top.
        val left = location[0]
        // Centered horizontally, slightly above the anchor view
        showAtLocation(v, Gravity.NO_GRAVITY, left - (view.measuredWidth / 2 - v.width / 2), location[1] - view.measuredHeight - DensityUtils.dip2px(6f))
    }

    interface RecordListener {
        fun onRootClick()
    }
}
