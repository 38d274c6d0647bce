/*
 * Groups the official site string with the CopyWriting text set.
 */
package com.bi.baseapi.share

import android.support.annotation.Keep

@Keep
data class ShareSetting(
        var official: String, // 官网
        var copywriting: CopyWriting
)
