package com.video.mjb.process

import kotlinx.coroutines.experimental.CoroutineScope
import tv.athena.util.RuntimeInfo

internal class LaunchManagerLambda2 private constructor() : (CoroutineScope) -> Unit {
    override fun invoke(it: CoroutineScope) {
            // Blocks the calling thread until both IO groups have counted down, so pendingTasks
            // start only after them.
            LaunchManager.initLatch.await()
            for (e in LaunchManager.pendingTasks) {
                e.start(RuntimeInfo.getContext())
            }
    }

    companion object {
        internal val INSTANCE = LaunchManagerLambda2()
    }
}
