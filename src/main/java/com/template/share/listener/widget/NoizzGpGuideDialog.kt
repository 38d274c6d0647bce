/*
 * A translucent dialog that shows a guide layout, reports when it is shown, and reports which of
 * three controls closed it. Each click sets selectedOption before calling dismiss, and the
 * download and learn-more buttons also call GpUtils.go2Noizz and store a pref flag. onDestroy
 * reports the last selectedOption, so a click must set the option before dismissing for the report
 * to reflect it.
 */
package com.template.share.listener.widget

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.template.share.R
import com.template.share.stats.StatsReporter
import com.template.util.GpUtils
import com.template.util.pref.SharedPrefUtils
import com.template.util.widget.dialog.TranslucentDialog

class NoizzGpGuideDialog : TranslucentDialog(TranslucentDialog.TranslucentDialogConfig()), View.OnClickListener {


    override fun getLayoutId(): Int {
        return R.layout.layout_guide_noizz_gp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.guide_close)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.download_btn)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.learn_more_btn)?.setOnClickListener(this)
        StatsReporter.reportNoizzGuideShown()
    }

    /**
     * Stays 0 when the dialog goes away without any of the three clicks, so that case is reported
     * the same as guide_close.
     */
    private var selectedOption = 0

    /**
     * 0: guide_close
     * 1  download_btn
     * 2  learn_more_btn
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.guide_close -> {
                selectedOption = 0
                dismiss()
            }
            R.id.download_btn -> {
                selectedOption = 1
                GpUtils.go2Noizz(context, 2)
                // Both store buttons set the same flag, and the only difference between them is
                // the code passed to go2Noizz, 2 or 3.
                SharedPrefUtils.put(R.string.pref_key_has_go_to_gp, true)
                dismiss()
            }
            R.id.learn_more_btn -> {
                selectedOption = 2
                GpUtils.go2Noizz(context, 3)
                SharedPrefUtils.put(R.string.pref_key_has_go_to_gp, true)
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        StatsReporter.reportNoizzGuideClosed(selectedOption.toString())
    }
}
