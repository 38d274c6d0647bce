/*
 * A translucent dialog that asks for a star rating, reports when it is shown, and in onDestroy
 * reports the rating it ended with. A RatingBarView listener maps the chosen value, calls
 * GpUtils.go2MVKWAI only for 4 or 5, and then dismisses. Tapping the root view or the close icon
 * dismisses without setting a rating. The rating field is read in onDestroy, so it must be set
 * before dismiss.
 */
package com.template.share.listener.widget

import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.ImageView
import com.template.share.R
import com.template.share.stats.StatsReporter
import com.template.util.GpUtils
import com.template.util.widget.dialog.TranslucentDialog

class RateGuideDialog : TranslucentDialog(TranslucentDialog.TranslucentDialogConfig()), View.OnClickListener {


    override fun getLayoutId(): Int {
        return R.layout.layout_guide_rate_gp
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ConstraintLayout>(R.id.guide_rootview)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.rate_close)?.setOnClickListener(this)
        view.findViewById<RatingBarView>(R.id.guide_rate)?.run {
            this.setOnRatingListener(object : RatingBarView.RatingListener {
                override fun onRatingChanged(view: Any?, rating: Int) {
                    // Ratings 1 to 5 pass through unchanged, and any other value is stored as 99,
                    // so a rating of 0 is reported as "99".
                    this@RateGuideDialog.rating = when(rating) {
                        1 -> 1
                        2 -> 2
                        3 -> 3
                        4 -> {
                            GpUtils.go2MVKWAI(this@RateGuideDialog.context, 4)
                            4
                        }
                        5 -> {
                            GpUtils.go2MVKWAI(this@RateGuideDialog.context, 5)
                            5
                        }
                        else -> 99
                    }
                    this@RateGuideDialog.dismiss()
                }
            })
        }
        StatsReporter.reportRateGuideShown()
    }

    /**
     * Stays 0 when the dialog is closed without rating, so in that case onDestroy reports "0".
     */
    private var rating = 0

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.guide_rootview, R.id.rate_close -> {
                dismiss()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        StatsReporter.reportRateGuideRated(rating.toString())
    }
}
