/*
 * RxJava error consumer that prints each received throwable's stack trace.
 */
package com.template.edit.videoeditor.record

import io.reactivex.functions.Consumer

object StackTracePrinter2 : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        t.printStackTrace()
    }
}
