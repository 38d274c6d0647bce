/*
 * Shows a transparent dialog with a spinning loading image and an optional title, placed
 * vertically by a window offset. The factory methods store an offset or a view's on-screen center
 * before the dialog is shown. show adds it to the activity's fragment manager and calls onShow;
 * hide stops the spinner, tells both listeners, then dismisses. The title and cancelOutsize
 * setters update the view or dialog when those already exist, and onViewCreated applies values set
 * earlier. The rotation is loaded in onViewCreated, started in onResume and cleared in onPause.
 */
package com.template.util.widget.dialog

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.TextView
import com.template.util.R
import com.template.util.log.MLog

class VeLoadingDialog : BaseDialogFragment() {
    /**
     * Before onViewCreated titleView is null, so the value is only stored and applied there; an
     * empty string hides the view.
     */
    var title: String = ""
        set(value) {
            field = value
            titleView?.text = value
            if (value == "") {
                titleView?.visibility = View.GONE
            } else {
                titleView?.visibility = View.VISIBLE
            }
        }

    var listener: IVeLoadingListener? = null
    var cancelListener: IVeLoadingCancelListener? = null
    /**
     * Also reapplied in onViewCreated and setFullScreen, so a value set before the dialog exists
     * still takes effect.
     */
    var cancelOutsize = false
        set(value) {
            field = value
            dialog?.setCanceledOnTouchOutside(value)
        }

    /**
     * Written into the window's y attribute in onCreateView; 0 keeps the default placement.
     */
    private var yOffset = 0

    private var centerView: View? = null
    private var centerY = 0

    private var rootView: View? = null

    /**
     * Assigned in onViewCreated, which runs before onResume reads it.
     */
    private lateinit var anim: Animation

    private var loading: View? = null
    private var loadingView: View? = null
    private var titleView: TextView? = null

    companion object {
        fun newInstance(centerView: View): VeLoadingDialog {
            val dialog = VeLoadingDialog()
            val location = IntArray(2)
            centerView.getLocationOnScreen(location)
            // Screen y of the view's middle: a view whose top is at 400 px and whose height is 100
            // gives 450.
            dialog.centerY = location[1] + centerView.height / 2
            dialog.centerView = centerView
            return dialog
        }

        fun newInstance(yOffset: Int): VeLoadingDialog {
            val dialog = VeLoadingDialog()
            dialog.yOffset = yOffset
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Text, offset and listeners are not kept across recreation, so a restored dialog closes
        // itself; its owner shows a new one when it needs one.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Looks up the platform title divider by name at runtime and makes it transparent; any
        // failure is only printed, so view creation goes on.
        try {
            val resources = if (dialog?.context != null) context?.resources else null
            val id = resources?.getIdentifier("android:id/titleDivider", null, null)
            if (id != null && dialog?.findViewById<View?>(id) != null) {
                val titleDivider = dialog?.findViewById<View?>(id) as View
                titleDivider.setBackgroundColor(Color.TRANSPARENT)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // A transparent window background leaves only the inflated layout visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.window?.attributes?.y = yOffset

        rootView = inflater.inflate(R.layout.layout_ve_loading, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        loading = rootView?.findViewById(R.id.loading)
        loadingView = rootView?.findViewById(R.id.ve_loading_img)

        titleView = rootView?.findViewById(R.id.ve_loading_title)
        if (title != "") {
            titleView?.text = title
            titleView?.visibility = View.VISIBLE
        }


        anim = AnimationUtils.loadAnimation(context, R.anim.view_rotation_self)
        anim.interpolator = LinearInterpolator()

        dialog?.setCanceledOnTouchOutside(cancelOutsize)
    }

    private fun dpToPx(dp: Int): Int =
        (dp * Resources.getSystem().displayMetrics.density).toInt()


    /**
     * Only acts once the dialog exists; it requests fullscreen and a sticky immersive mode that
     * hides the navigation bar.
     */
    fun setFullScreen() {
        dialog?.window?.also { window ->
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )

            val decorView = window.decorView
            val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
            decorView.systemUiVisibility = uiOptions
        }

        dialog?.setCanceledOnTouchOutside(cancelOutsize)
    }

    fun show(activity: FragmentActivity, tag: String) {
        // A finishing activity gets no dialog and no onShow call.
        if (activity.isFinishing) {
            return
        }
        try {
            var showTag = tag
            // Without a tag, every such dialog is shown under one shared default tag.
            if (TextUtils.isEmpty(showTag)) {
                showTag = "common_progress_loading"
            }

            // If the fragment transaction throws, the error is logged and onShow is not called.
            this.show(activity.supportFragmentManager, showTag)
            listener?.onShow()
        } catch (e: Exception) {
            MLog.error("BaseDialogFragment", "loading dialog show failed:" + e)
        }
    }

    /**
     * Records the view's current vertical center, then shows exactly like the two-argument show.
     */
    fun show(activity: FragmentActivity, tag: String, centerView: View) {
        val location = IntArray(2)
        centerView.getLocationOnScreen(location)
        centerY = location[1] + centerView.height / 2

        show(activity, tag)
    }

    /**
     * Listeners are told before dismiss runs, so they are already notified even if dismiss throws
     * and only a log line follows.
     */
    fun hide() {
        try {
            loadingView?.clearAnimation()
            listener?.onDismiss()
            cancelListener?.onDismiss(this)
            dismiss()
            MLog.info(
                "BaseDialogFragment",
                "Loading Fragment dismiss! Hash: %d Tag:%s",
                hashCode(),
                tag
            )
        } catch (e: Exception) {
            MLog.error("BaseDialogFragment", "loading dialog hide failed!", e)
        }
    }

    override fun onStart() {
        super.onStart()
        //设置背景灰度
        val window = dialog?.window
        val params = window?.attributes
        if (window != null && params != null) {
            // A dim amount of 0 leaves whatever is behind the dialog undimmed.
            params.dimAmount = 0f
            window.attributes = params
        }
    }


    override fun onPause() {
        super.onPause()
        // The rotation is stopped while paused and restarted from onResume.
        loadingView?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        loadingView?.startAnimation(anim)
    }

    interface IVeLoadingListener {
        fun onShow()
        fun onDismiss()
    }

    interface IVeLoadingCancelListener {
        fun onDismiss(dialog: VeLoadingDialog)
    }
}
