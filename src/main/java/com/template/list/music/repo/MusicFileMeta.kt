/*
 * Carries a music file's local path, resource and cover URLs, duration, artist and song names, uid
 * and hdid. jsonString serializes the whole object, every field included, through JsonParser.
 */
package com.template.list.music.repo

import android.support.annotation.Keep
import com.template.util.JsonParser

@Keep
data class MusicFileMeta(
    val filePath: String,
    val resourceUrl: String,
    val duration: Long,
    val artists: String,
    val musicName: String,
    val coverUrl: String,
    val uid: Long,
    val hdid: String
) {
    fun jsonString(): String {
        return JsonParser.toJson(this)
    }

}
