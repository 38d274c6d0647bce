/*
 * Wraps a server reply code and message, where code 0 counts as success.
 */
package com.template.list.music.ui

import android.support.annotation.Keep

@Keep
data class Response(val code: Int, val message: String) {
    fun isSuccess(): Boolean {
        return code == 0
    }
}
