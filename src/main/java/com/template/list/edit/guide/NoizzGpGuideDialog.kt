/*
 * Shows a translucent guide dialog with close, download and learn-more buttons, and reports its
 * lifecycle to analytics through GuideStatReporter. onViewCreated makes this dialog the click
 * listener for all three views and reports the show event. onClick records the pressed button in
 * clickAction, the two download-style buttons also open the store through GpUtils.go2Noizz and set
 * a preference flag, and every button then dismisses. onDestroy reports the dismissal with
 * clickAction as text, so a dialog closed without any of the buttons keeps the default 0.
 */
package com.template.list.edit.guide

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.template.list.R
import com.template.list.edit.stat.GuideStatReporter
import com.template.util.GpUtils
import com.template.util.pref.SharedPrefUtils
import com.template.util.widget.dialog.TranslucentDialog

/**
 * 引导下载 Noizz 的弹窗
 *
 * 弹窗弹出（onViewCreated）会上报引导出现事件（0001）。
 * 弹窗销毁（onDestroy）统一上报引导关闭事件（0002，附带 key2 按钮类型）。
 *
 * key2 值说明：
 * - "0": 点击了X/关闭按钮，或未点击下载、了解更多就关闭
 * - "1": 点击了下载Noizz按钮
 * - "2": 点击了了解更多按钮
 */
class NoizzGpGuideDialog : TranslucentDialog(TranslucentDialogConfig()), View.OnClickListener {

    /**
     * 记录用户点击动作，在 onDestroy 中统一上报
     * 0 = 点击了X/关闭（默认值）
     * 1 = 点击了下载Noizz
     * 2 = 点击了了解更多
     */
    private var clickAction: Int = 0

    override fun getLayoutId(): Int = R.layout.layout_guide_noizz_gp

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The safe calls skip binding when a view is absent from the layout, and that button can
        // then never change clickAction.
        view.findViewById<ImageView>(R.id.guide_close)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.download_btn)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.learn_more_btn)?.setOnClickListener(this)
        // 引导出现事件 0001
        GuideStatReporter.reportGuideShown()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.guide_close -> {
                // 点击X关闭，标记为直接关闭
                clickAction = 0
                dismiss()
            }
            R.id.download_btn -> {
                // 点击下载Noizz按钮
                clickAction = 1
                // The second argument differs per button (2 here, 3 for learn more), so the two
                // entry paths stay apart inside GpUtils.
                GpUtils.go2Noizz(context, 2)
                // Both store buttons set the same flag before dismissing, whichever one was used.
                SharedPrefUtils.put(R.string.pref_key_has_go_to_gp, true)
                dismiss()
            }
            R.id.learn_more_btn -> {
                // 点击了解更多
                clickAction = 2
                GpUtils.go2Noizz(context, 3)
                SharedPrefUtils.put(R.string.pref_key_has_go_to_gp, true)
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        // The report reads clickAction only here, after onClick has set it, so the last button
        // pressed decides key2.
        super.onDestroy()
        // 统一上报引导关闭事件 0002
        // 点击按钮：key2 为 "1" 或 "2"；其余情况：key2 为 "0"
        GuideStatReporter.reportGuideDismissed(clickAction.toString())
    }
}
