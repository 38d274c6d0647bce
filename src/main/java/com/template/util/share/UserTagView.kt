/*
 * A Serializable tag with a numeric type and a description, plus checks for types 0 and 1.
 */
package com.template.util.share

import android.support.annotation.Keep
import java.io.Serializable

@Keep
data class UserTagView(val type: Int = -1, val description: String) : Serializable {
    fun isTalent() = type == 0
    fun isOfficialNumber() = type == 1
}
