package com.template.edit.videoeditor.util

import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.util.share.VideoBasicInfoDto

/**
 * Turns a template into what the small-video player prepares: its id and preview video. A
 * template without a preview video has nothing to prepare.
 */
object MaterialVideoConverter {
    @JvmStatic
    fun convert(item: MaterialItem?): VideoBasicInfoDto? {
        val url = item?.previewVideo
        if (url.isNullOrEmpty()) {
            return null
        }
        return VideoBasicInfoDto().apply {
            resid = item!!.id.toLong()
            resUrl = url
        }
    }
}
