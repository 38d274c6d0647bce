package com.video.mjb.process

import kotlinx.coroutines.experimental.CoroutineScope
import tv.athena.util.RuntimeInfo

/**
 * Starts every immediateTasks entry in list order on whichever thread invokes it.
 */
internal class LaunchManagerLambda1 internal constructor() : (CoroutineScope) -> Unit {
    override fun invoke(it: CoroutineScope) {
        for (e in LaunchManager.immediateTasks) {
            e.start(RuntimeInfo.getContext())
        }
    }

    companion object {
        internal val INSTANCE = LaunchManagerLambda1()
    }
}
