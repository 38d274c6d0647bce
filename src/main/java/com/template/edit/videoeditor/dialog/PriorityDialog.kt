package com.template.edit.videoeditor.dialog

import android.support.v4.app.FragmentManager
import com.template.util.widget.dialog.BaseDialogFragment

/**
 * Dialog that knows its priority: it is not shown over a dialog of the same or a higher
 * priority, and lower ones make way for it.
 */
abstract class PriorityDialog : BaseDialogFragment() {

    abstract fun getPriority(): FloatWindowManager

    fun showWithPriority(fragmentManager: FragmentManager, tag: String) {
        val shown = fragmentManager.fragments.filterIsInstance<PriorityDialog>().filter { it.isAdded }
        if (shown.any { it.getPriority().priority >= getPriority().priority }) {
            return
        }
        shown.forEach { it.dismissAllowingStateLoss() }
        show(fragmentManager, tag)
    }
}
