/*
 * Describes one material category tab by type, display name and a default-tab flag.
 */
package com.template.list.home.databean

import android.support.annotation.Keep

@Keep
data class MaterialCateTabView(
    val type: String,
    val name: String,
    val defaultTab: Boolean
)
