/*
 * Mutable serializable active entry; any non-empty list of these in MaterialData makes hasHeader
 * return true.
 */
package com.template.list.materialresources.pojo

import android.support.annotation.Keep
import java.io.Serializable

@Keep
data class ActiveItem(
    var name: String,
    var cover: String,
    var actionUrl: String,
    var description: String,
    var buttonText: String
) : Serializable
