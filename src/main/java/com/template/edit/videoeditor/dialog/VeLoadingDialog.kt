/*
 * Shows a small transparent loading overlay with a rotating image and an optional title, shifted
 * vertically by the offset given to newInstance. Callers open it with show(activity, tag) and
 * close it with hide, which stops the rotation, notifies the LoadingCallback and DismissListener,
 * then dismisses. The title and outside-touch cancelling can be set before or after the view
 * exists: the setters update the view when it is present, and onViewCreated reapplies the stored
 * values. The rotation runs only while the fragment is resumed.
 */
package com.template.edit.videoeditor.dialog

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
import com.template.edit.R
import com.template.util.log.MLog
import com.template.util.widget.dialog.BaseDialogFragment

class VeLoadingDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(dy: Int): VeLoadingDialog {
            val dialog = VeLoadingDialog()
            dialog.yOffset = dy
            return dialog
        }
    }

    private var rootView: View? = null
    private var loadingView: View? = null
    private var loading: View? = null
    private var titleView: TextView? = null
    private lateinit var anim: Animation
    private var yOffset = 0

    interface DismissListener {
        fun onDismiss(dialog: VeLoadingDialog)
    }

    private var showListener: LoadingCallback? = null

    interface LoadingCallback {
        fun onShow()
        fun onDismiss()
    }

    var dismissListener: DismissListener? = null
    private var cancelOutsize = false
    fun setCancelOutsize(cancel: Boolean) {
        cancelOutsize = cancel
        dialog?.setCanceledOnTouchOutside(cancelOutsize)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Offset and listeners are not kept across recreation, so a restored dialog closes
        // itself; its owner shows a new one when it needs one.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        try {
            if (dialog?.context != null) {
                // Looks up the platform title divider by name so it can be made transparent. Any
                // failure in this lookup is only printed, and the dialog is still built.
                context?.resources?.getIdentifier("android:id/titleDivider", null, null)?.let { titleDividerId ->
                    if (dialog?.findViewById<View>(titleDividerId) != null) {
                        (dialog?.findViewById<View>(titleDividerId) as View).setBackgroundColor(Color.TRANSPARENT)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Shifts the window vertically by yOffset pixels, so newInstance(0) keeps the default
        // position.
        dialog.window?.attributes?.let { params ->
            params.y = yOffset
        }
        rootView = inflater.inflate(R.layout.layout_ve_loading, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loading = rootView?.findViewById(R.id.loading)
        loadingView = rootView?.findViewById(R.id.ve_loading_img)
        titleView = rootView?.findViewById(R.id.ve_loading_title)
        // A title assigned before the view existed was stored only in the backing field, so it is
        // shown here. An empty title leaves the layout's own visibility unchanged.
        if (!TextUtils.equals(title, "")) {
            titleView?.text = title
            titleView?.visibility = View.VISIBLE
        }
        // The linear interpolator keeps the rotation at a constant speed. onResume starts the
        // animation, which is why it must be loaded here first.
        anim = AnimationUtils.loadAnimation(context, R.anim.view_rotation_self)
        anim.interpolator = LinearInterpolator()
        dialog?.setCanceledOnTouchOutside(cancelOutsize)
    }

    var title: String = ""
        set(title) {
            field = title
            if (TextUtils.equals(title, ""))
                titleView?.visibility = View.GONE
            else
                titleView?.visibility = View.VISIBLE
            titleView?.text = title
        }

    fun setFullScreen() {
        val win = dialog?.window
        if (win != null) {
            win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            // Hides the navigation bar in sticky immersive mode, so a swipe reveals it only
            // briefly. LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION keep the content from resizing
            // when the bar appears.
            win.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
        dialog?.setCanceledOnTouchOutside(cancelOutsize)
    }

    fun show(activity: FragmentActivity, tag: String) {
        if (activity.isFinishing) {
            return
        }


        try {
            // An empty tag falls back to a shared default, so two loading dialogs shown without
            // tags carry the same tag.
            val realTag = if (TextUtils.isEmpty(tag)) "common_progress_loading" else tag
            val fm = activity.supportFragmentManager
            show(fm, realTag)
            showListener?.onShow()
        } catch (e: Exception) {
            MLog.error("BaseDialogFragment", "loading dialog show failed:$e")
        }
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun hide() {
        try {
            loadingView?.clearAnimation()
            showListener?.onDismiss()
            // Listeners are notified only from hide; a cancel by an outside touch dismisses the
            // dialog without calling either of them.
            dismissListener?.onDismiss(this)
            dismiss()
            MLog.info("BaseDialogFragment", "Loading Fragment dismiss! Hash: %d Tag:%s", hashCode(), tag)
        } catch (e: Exception) {
            MLog.error("BaseDialogFragment", "loading dialog hide failed!", e)
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.attributes?.apply {
                // A dim amount of zero leaves the screen behind the loading overlay undarkened.
                dimAmount = 0.0f
                window.attributes = this
            }
        }
    }

    override fun onPause() {
        super.onPause()
        loadingView?.clearAnimation()
    }

    override fun onResume() {
        super.onResume()
        loadingView?.startAnimation(anim)
    }
}
