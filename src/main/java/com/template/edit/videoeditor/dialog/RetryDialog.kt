/*
 * Shows a centred retry prompt with a title, a close button and an action button. Their texts and
 * callbacks come from showRetry, which must be used to open the dialog because initView reads
 * those fields when the view is built. Pressing the action button runs the click callback and
 * dismisses the dialog, but outside retry mode it first requires a network connection. The close
 * button, the action button and the back key all end in onDismiss, which runs the dismiss
 * callback.
 */
package com.template.edit.videoeditor.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.template.edit.R
import com.template.util.NetworkUtil
import com.template.util.widget.dialog.BaseDialogFragment
import tv.athena.util.RuntimeInfo
import tv.athena.util.toast.ToastUtils

class RetryDialog : BaseDialogFragment() {
    companion object

    private var animationShown = false
    private var clickRunnable: Runnable? = null
    private var dismissRunnable: Runnable? = null
    private var confirmed = false
    private var title: String = ""
    private var btnText: String = ""
    private var type: Int = 1
    private var step: Int = 1
    private var timeout: Long = -1L
    private var templateId: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Text and callbacks are not kept across recreation, so a restored dialog closes itself.
        if (savedInstanceState != null) {
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setGravity(Gravity.CENTER)
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        // showRetry makes the dialog non-cancellable, but this key listener runs before the
        // dialog's own back handling, so back still closes it. The listener removes itself on the
        // first back release so that a repeated event cannot dismiss the dialog twice.
        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_UP) {
                    dialog.setOnKeyListener(null)
                    dismissAllowingStateLoss()
                    return true
                }
                return false
            }
        })
        return dialog
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_dialog_retry, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(view: View) {
        view.findViewById<View>(R.id.btn_close)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        val titleTv = view.findViewById<TextView>(R.id.title)!!
        titleTv.text = title
        val btn = view.findViewById<TextView>(R.id.btn_text)!!
        btn.text = btnText
        btn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Retry mode skips the network check: with type 2 and step 1 the callback runs
                // even offline. With the default type 1 and no network, only a toast appears and
                // the dialog stays open.
                if (isRetryMode() || NetworkUtil.isAvailable(RuntimeInfo.getAppContext())) {
                    clickRunnable?.run()
                    confirmed = true
                    dismiss()
                } else {
                    ToastUtils.showToast(R.string.no_net)
                }
            }
        })

    }

    private fun isRetryMode(): Boolean {
        return type == 2 && step == 1
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.let { dialog ->
            val window = dialog.window
            window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
            val lp = window?.attributes
            // Darkens the screen behind the wrap-content window with a dim amount of 0.7, where 0
            // leaves it untouched and 1 makes it fully dark.
            lp?.dimAmount = 0.7f
            window?.attributes = lp
        }
    }

    override fun onStart() {
        super.onStart()
        // The first start plays the enter-and-exit animation. Later starts, such as returning from
        // the background, switch to an exit-only style so the entry animation does not replay.
        if (!animationShown) {
            animationShown = true
            dialog?.window?.setWindowAnimations(R.style.DialogAnimation)
        } else {
            dialog?.window?.setWindowAnimations(R.style.DialogAnimationOnlyExit)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the callback here releases whatever it captured once the fragment is destroyed.
        clickRunnable = null
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        dismissRunnable?.run()
    }

    fun showRetry(fragmentManager: FragmentManager, clickRunnable: Runnable, dismissRunnable: Runnable?, title: String, btnText: String,
                  type: Int, step: Int, timeout:Long, templateId: String) {
        this.clickRunnable = clickRunnable
        this.dismissRunnable = dismissRunnable
        this.title = title
        this.btnText = btnText
        // This is set before show so DialogFragment applies it when the dialog is created; only
        // the key listener in onCreateDialog lets back close the dialog.
        this.isCancelable = false
        this.type = type
        this.step = step
        this.timeout = timeout
        this.templateId = templateId
        show(fragmentManager, "RetryDialog")
    }
}
