/*
 * Holds one collect toggle for a music id; only action 1 counts as collected.
 */
package com.template.list.music.repo

import android.support.annotation.Keep

@Keep
data class CollectResult(
    val musicId: Long,
    val action: Int  // 1:collect
) {
    fun isCollect(): Boolean = action == 1
}
