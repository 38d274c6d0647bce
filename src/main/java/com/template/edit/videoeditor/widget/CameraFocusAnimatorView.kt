/*
 * An ImageView showing the focus icon that plays a fade-in followed by a pulse whenever
 * startFocusAnimation is called. The AnimatorSet is built lazily on the first call and reused
 * afterwards. Its listener makes the view visible when the set starts and hides it when the set
 * ends or is cancelled, so the icon shows only while the animation runs.
 */
package com.template.edit.videoeditor.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.template.edit.R

class CameraFocusAnimatorView(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : ImageView(context, attrs, defStyleAttr) {

    private var animatorSet: AnimatorSet? = null

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        setImageResource(R.drawable.icon_focus)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    fun startFocusAnimation() {
        if (animatorSet == null) {
            animatorSet = AnimatorSet()
            val alphaAnim = ObjectAnimator.ofFloat(this, View.ALPHA, 0f, 1.0f)
            alphaAnim.duration = 200
            val scaleXAnim = ObjectAnimator.ofFloat(this, View.SCALE_X, 1.0f, 1.1f, 0.95f, 1.0f, 0.95f)
            scaleXAnim.duration = 1200
            val scaleYAnim = ObjectAnimator.ofFloat(this, View.SCALE_Y, 1.0f, 1.1f, 0.95f, 1.0f, 0.95f)
            scaleYAnim.duration = 1200
            // before() is relative to alphaAnim, so both scale animators start together once the
            // 200 ms fade ends, and the whole set lasts 200 + 1200 = 1400 ms.
            animatorSet!!.play(alphaAnim).before(scaleXAnim).before(scaleYAnim)

            animatorSet!!.addListener(object : AnimatorListenerAdapter() {

                override fun onAnimationEnd(animator: Animator) {
                    if (visibility == View.VISIBLE) {
                        visibility = View.GONE
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                    if (visibility == View.VISIBLE) {
                        visibility = View.GONE
                    }
                }

                override fun onAnimationStart(animator: Animator) {
                    if (visibility != View.VISIBLE) {
                        visibility = View.VISIBLE
                    }
                }
            })
        }
        // Cancelling first makes a running set restart from the beginning: the cancel callback
        // hides the view and the start callback shows it again.
        animatorSet!!.cancel()
        animatorSet!!.start()
    }
}
