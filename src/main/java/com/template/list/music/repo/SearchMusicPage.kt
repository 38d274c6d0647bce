/*
 * Fixes MusicPage to SearchMusic items and passes all three values to the base constructor.
 */
package com.template.list.music.repo

import android.support.annotation.Keep

@Keep
class SearchMusicPage(
    isEnd: Boolean,
    cursor: String,
    list: List<SearchMusic>
) : MusicPage<SearchMusic>(isEnd, cursor, list)
