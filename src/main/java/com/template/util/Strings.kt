/*
 * Appends query parameters without URL-encoding them, picking "?" or "&" by whether "?" already
 * appears anywhere in the string.
 */
package com.template.util

fun String.addQueryParams(key: String, value: String): String {
    return if (contains("?")) {
        this + String.format("&%s=%s", key, value)
    } else {
        this + String.format("?%s=%s", key, value)
    }
}

fun String.addQueryParams(params: Map<String, String>): String {

    val sb = StringBuilder(this)

    // An empty map still adds the separator, so "a" becomes "a?".
    sb.append(if (contains("?")) "&" else "?")

    var first = true
    for (e in params) {
        // separate consecutive parameters
        if (!first) {
            sb.append("&")
        }
        sb.append(e.key).append("=").append(e.value)
        first = false
    }
    return sb.toString()
}

fun String.isLink(): Boolean {
    val regex = "[-a-zA-Z0-9@:%_+.~#?&//=]{2,256}\\.[a-z]{2,4}\\b([-a-zA-Z0-9@:%_+.~#?&//=]*)?"
    // matches needs the entire string to fit the pattern.
    return this.matches(regex.toRegex())
}
