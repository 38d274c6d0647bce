/*
 * Immutable serializable collection entry; a non-empty list of these in MaterialData also makes
 * hasHeader true.
 */
package com.template.list.materialresources.pojo

import android.support.annotation.Keep
import java.io.Serializable

@Keep
data class CollectionItem(
    val type: String,
    val name: String,
    val icon: String,
    val actionUrl: String
) : Serializable
