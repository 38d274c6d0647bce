package com.video.mjb.process

/**
 * Adapts a no-argument callback to (Unit?) -> Unit. The argument, null included, is ignored.
 */
internal class LaunchManagerLambda3(private val callback: () -> Unit) : (Unit?) -> Unit {
    override fun invoke(p1: Unit?) {
        callback.invoke()
    }
}
