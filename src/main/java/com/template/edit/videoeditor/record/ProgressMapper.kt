/*
 * RxJava mapper that scales a Long by 0.06, so 100 becomes 6.0.
 */
package com.template.edit.videoeditor.record

import io.reactivex.functions.Function

object ProgressMapper : Function<Long, Float> {
    override fun apply(t: Long): Float {
        return t * 0.06f
    }
}
