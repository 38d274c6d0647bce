/*
 * One search hit: a music view and its keyword list, either of which may be null.
 */
package com.template.list.music.repo

import android.support.annotation.Keep
import com.template.list.music.data.MusicTypeListDataResult

@Keep
data class SearchMusic(
    val obj: MusicTypeListDataResult.MusicInfoView?,
    val keywords: List<String>?
)
