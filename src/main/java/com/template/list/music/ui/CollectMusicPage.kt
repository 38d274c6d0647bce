/*
 * Holds one page of collected-music results with its first-page flag, more-pages flag and items.
 */
package com.template.list.music.ui

import com.template.list.music.repo.MusicStoreInfoData

data class CollectMusicPage(val isFirst: Boolean, val hasMore: Boolean, val list:List<MusicStoreInfoData>) {
    override fun toString(): String {
        return "CollectMusicPage(isFirst=$isFirst, hasMore=$hasMore, list=$list)"
    }
}
