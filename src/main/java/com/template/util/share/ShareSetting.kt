/*
 * Holds an official string and its CopyWriting for sharing, annotated Keep.
 */
package com.template.util.share

import android.support.annotation.Keep

@Keep
data class ShareSetting(var official: String, var copywriting: CopyWriting)
