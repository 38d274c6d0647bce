/*
 * A tab view that inflates its own layout into itself and lets callers change the title's text,
 * color and weight. TitleSizeListener is a ValueAnimator listener that sets the title's text size
 * on every animation frame, so a size change can be animated.
 */
package com.template.list.home.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.template.list.R

import tv.athena.klog.api.KLog

class CustomMaterialTabView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var tabRootView: View? = null
    private var titleView: TextView? = null
    /**
     * Only assignments after construction go through this setter; each one stores the color and
     * applies it to the title at once.
     */
    var titleTextColor: Int =0
        set(value) {
            field = value
            titleView?.setTextColor(value)
        }
    private var textSize: Float = -1f

    init {
        // With attachToRoot true, inflate returns this view itself, so tabRootView is this view and
        // findViewById searches the inflated layout.
        tabRootView = LayoutInflater.from(context).inflate(R.layout.layout_custom_material_tabview, this, true)
        titleView = tabRootView?.findViewById(R.id.tab_view_title)
    }

    fun setTitleText(title: String) {
        titleView?.text = title
    }

    /**
     * Bold keeps the current font family and adds the BOLD style. Non-bold switches to the
     * sans-serif-medium family, so the "normal" state is medium weight rather than regular.
     */
    fun setTitleTextBold(bold: Boolean) {
        if (bold) {
            titleView?.setTypeface(null, Typeface.BOLD)
        } else {
            val norTf = Typeface.create("sans-serif-medium", Typeface.NORMAL)
            titleView?.setTypeface(norTf)
        }
    }

    // Applies the animated value as the title's text size.
    internal class TitleSizeListener(var tabView:CustomMaterialTabView): ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            // The cast requires a float animator, for example ValueAnimator.ofFloat(14f, 18f); an
            // int animator makes this line throw ClassCastException.
            val value = animation?.animatedValue as Float
            KLog.i("CustomCommunityTabView", "animatedValue: $value")
            val titleView = tabView.titleView
            // setTextSize(float) reads the value in sp, so 18f shows as 18sp.
            titleView?.setTextSize(value)
        }

    }

}
