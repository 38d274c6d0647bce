/*
 * Mutable holder for a list with its dispatchId, strategy and serverTime. The init block copies
 * the arguments in, with defaults of a null list, empty strings and zero time.
 */
package com.template.edit.videoeditor.base.app.basedata

import android.support.annotation.Keep

@Keep
open class BaseRecommendData<T>(list: List<T>? = null,
                           dispatchId: String = "",
                           strategy: String = "",
                           serverTime: Long = 0) {
    var list: List<T>? = null
    var dispatchId: String = ""
    var strategy: String = ""
    var serverTime: Long = 0

    init {
        this.list = list
        this.dispatchId = dispatchId
        this.strategy = strategy
        this.serverTime = serverTime
    }
}
