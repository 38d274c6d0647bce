@file:JvmName("do_")
// resumeCancellable is internal in kotlinx-coroutines 0.30.2; these helpers are its own start helpers.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.experimental.if_

import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.intrinsics.createCoroutineUnchecked
import kotlinx.coroutines.experimental.resumeCancellable

/**
 * Builds a coroutine from the block with completion as its continuation, then resumes it through resumeCancellable
 * with Unit.
 */
public fun <T> (suspend () -> T).for__3(completion: Continuation<T>) {
    createCoroutineUnchecked(completion).resumeCancellable(Unit)
}

public fun <R, T> (suspend R.() -> T).for__4(receiver: R, completion: Continuation<T>) {
    createCoroutineUnchecked(receiver, completion).resumeCancellable(Unit)
}
