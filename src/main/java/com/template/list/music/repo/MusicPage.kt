/*
 * Generic page of items carrying an end flag and a cursor string.
 */
package com.template.list.music.repo

import android.support.annotation.Keep

@Keep
open class MusicPage<T>(
    val isEnd: Boolean,
    val cursor: String,
    val list: List<T>
)
