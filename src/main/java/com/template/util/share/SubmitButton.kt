/*
 * Holds a nullable button text and integer tag, which default to empty and zero.
 */
package com.template.util.share

import android.support.annotation.Keep

@Keep
data class SubmitButton(val text: String? = "", val tag: Int? = 0)
