/*
 * Two share description strings, one for logged-in users, one otherwise.
 */
package com.template.util.share

import android.support.annotation.Keep

@Keep
data class AppShareDescEntity(
        var loginedDesc:String,
        var noLoginDesc:String
)
