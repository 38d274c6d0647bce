/*
 * Shows a centred, non-cancellable dialog whose only way out is its OK button. That button sends
 * the user to the main activity through ARouter, dismisses the dialog and reports the click. The
 * dialog is opened through showDialog, which passes it to PriorityDialog's showWithPriority
 * together with the value from getPriority instead of calling show directly.
 */
package com.template.edit.videoeditor.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.alibaba.android.arouter.launcher.ARouter
import com.template.edit.R
import com.template.edit.videoeditor.widget.ClickReporter
import tv.athena.klog.api.KLog

class KickOffDialog : PriorityDialog() {

    override fun getPriority(): FloatWindowManager = FloatWindowManager(9, "KickOffDialog")

    companion object {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setBackgroundDrawableResource(R.color.transparent)
            setGravity(Gravity.CENTER)
            requestFeature(Window.FEATURE_NO_TITLE)
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        KLog.i("KickOffDialog", "onCreateView")
        val layout = inflater.inflate(R.layout.layout_dialog_kick_off, container, false)
        // DialogFragment later reapplies its own cancelable flag to the dialog. Without this line,
        // the earlier setCancelable(false) would be overwritten and the back key could close the
        // dialog.
        isCancelable = false
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.kick_ok)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // CLEAR_TOP with SINGLE_TOP finishes any activities above an existing main
                // activity and delivers the intent to that instance instead of starting a new one.
                ARouter.getInstance().build("/main/mainActivity")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .navigation(activity)
                dismiss()
                ClickReporter.reportOptions()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
    }

    fun showDialog(fragmentManager: FragmentManager) {
        KLog.i("KickOffDialog", "show dialog")
        showWithPriority(fragmentManager, "KickOffDialog")
    }
}
