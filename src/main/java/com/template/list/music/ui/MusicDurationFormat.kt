/*
 * Formats a duration as minutes and seconds, rounded to the nearest second. For example, 125499
 * gives 02:05 and 125500 gives 02:06.
 */
package com.template.list.music.ui

import com.template.list.music.repo.MusicStoreInfoData

fun formatDuration(item: MusicStoreInfoData) : String {
    return String.format(
        "%02d:%02d",
        ((item.musicDuration + 500) / 1000) / 60,
        ((item.musicDuration + 500) / 1000) % 60
    )
}
