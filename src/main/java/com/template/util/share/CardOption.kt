/*
 * Card with id, type, titles, buttons and submit button.
 */
package com.template.util.share

import android.support.annotation.Keep

@Keep
data class CardOption (
    val id:Int? = 0,
    val type:Int? = 0,
    val title:String? = "",
    val subtitle :String?= "",
    var buttonOption:List<ButtonOption>?,
    val submitButton:SubmitButton?
){
    /**
     * Declared in the body, so equals, hashCode and copy ignore it.
     */
    var reqQueue=0
}
