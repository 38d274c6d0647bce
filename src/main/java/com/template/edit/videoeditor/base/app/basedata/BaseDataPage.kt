/*
 * Mutable result of one page load. The init block copies the constructor arguments into the
 * properties. Only firstPage stays fixed after construction. The defaults give an unsuccessful
 * page with null data and an empty cursor.
 */
package com.template.edit.videoeditor.base.app.basedata

import android.support.annotation.Keep

@Keep
open class BaseDataPage<Item>(data: List<Item>? = null,
                         success: Boolean = false,
                         noMoreData: Boolean = false,
                         firstPage: Boolean = false,
                         cursor: String = "") {
    var data: List<Item>? = null
    var success: Boolean = false
    var noMoreData: Boolean = false
    val firstPage: Boolean
    var cursor: String = ""

    init {
        this.data = data
        this.success = success
        this.noMoreData = noMoreData
        this.firstPage = firstPage
        this.cursor = cursor
    }
}
