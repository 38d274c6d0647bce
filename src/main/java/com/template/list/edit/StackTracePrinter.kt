/*
 * Rx error consumer that prints the stack trace of each throwable it receives.
 */
package com.template.list.edit

import io.reactivex.functions.Consumer

internal object StackTracePrinter : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
