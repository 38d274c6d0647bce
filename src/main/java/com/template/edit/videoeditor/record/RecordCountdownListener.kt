/*
 * Routes countdown outcomes to the record fragment: finishing starts recording, while cancelling
 * clears recordGuard and removes the countdown fragment, committing even after state is saved.
 */
package com.template.edit.videoeditor.record

class RecordCountdownListener(private val countdownFragment: CountdownFragment, private val effectFragment: EffectRecordFragment):CountdownFragment.CountdownListener{
    override fun onCountdownFinished() {
        effectFragment.invokeStartRecord()
    }

    override fun onCountdownCancelled() {
        effectFragment.recordGuard.set(false)
        effectFragment.fragmentManager?.beginTransaction()?.remove(countdownFragment)?.commitAllowingStateLoss()
    }

}
