/*
 * A button's text, integer tag and click flag, all nullable.
 */
package com.template.util.share

import android.support.annotation.Keep

@Keep
data class ButtonOption (
    val text:String? = "",
    val tag:Int? = 0,
    var isClick:Int? = 0
)
