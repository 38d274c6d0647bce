/*
 * Mutable holder for one cursor-paged list. The init block copies each constructor argument into
 * its like-named property.
 */
package com.template.edit.videoeditor.base.app.basedata

import android.support.annotation.Keep

@Keep
open class BaseData<T>(list: List<T>? = null, isEnd: Boolean = false, nextCursor: String = "") {
    var list: List<T>? = null
    var isEnd: Boolean = false
    var nextCursor: String = ""

    init {
        this.list = list
        this.isEnd = isEnd
        this.nextCursor = nextCursor
    }
}
