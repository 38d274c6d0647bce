/*
 * Starts a suspending block without going through a dispatcher. The block is called directly with
 * completion as its continuation. A thrown exception goes to completion, and a direct result
 * resumes completion at once. int__4 does the same with a receiver.
 */
@file:JvmName("if_")

package kotlinx.coroutines.experimental.if_

import kotlin.coroutines.experimental.Continuation
import kotlin.coroutines.experimental.intrinsics.COROUTINE_SUSPENDED

public fun <T> (suspend () -> T).int__3(completion: Continuation<T>) {
    val result: Any?
    try {
        result = (this as Function1<Continuation<T>, Any?>).invoke(completion)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        return
    }
    // A block that suspends resumes completion itself later, so only an immediate result is
    // delivered here.
    if (result !== COROUTINE_SUSPENDED) completion.resume(result as T)
}

public fun <R, T> (suspend R.() -> T).int__4(receiver: R, completion: Continuation<T>) {
    val result: Any?
    try {
        result = (this as Function2<R, Continuation<T>, Any?>).invoke(receiver, completion)
    } catch (e: Throwable) {
        completion.resumeWithException(e)
        return
    }
    if (result !== COROUTINE_SUSPENDED) completion.resume(result as T)
}
