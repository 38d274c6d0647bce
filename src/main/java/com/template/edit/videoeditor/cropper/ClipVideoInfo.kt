/*
 * Describes one clip to cut from an input video: the source, the range to cut, where the result
 * goes, an optional image effect and resource path, and its index among total clips. Ordering
 * looks at index alone, so sorting a list of these puts them in index order. Two clips with equal
 * index compare as 0, while data-class equality still checks every field.
 */
package com.template.edit.videoeditor.cropper

import android.util.Pair
import com.template.edit.videoeditor.pojo.InputBean

/**
 * 剪切视频的信息类
 */
 data class ClipVideoInfo(val inputInfo: InputVideoInfo,
                          /**
                           * 待剪切的区间
                           */
                          var clipRange: Pair<Long, Long>,
                          /**
                           * 该剪切后的输出路径
                           */
                          val outputPath: String,
                          val imageEffect: InputBean.ImageEffect?,
                          val resPath: String?,
                          var index: Int,
                          val total: Int):
        Comparable<ClipVideoInfo> {

    override fun compareTo(other: ClipVideoInfo) = compareIndex(other)

    /**
     * Gives -1, 0 or 1. For example, index 2 against index 5 gives -1.
     */
    fun compareIndex(other: ClipVideoInfo): Int = when {
        this.index == other.index -> 0
        this.index < other.index -> -1
        else -> 1
    }

    /**
     * Lists the fields in constructor order and quotes only outputPath.
     */
    override fun toString(): String {
        return "ClipVideoInfo(inputInfo=" + inputInfo + ", clipRange=" + clipRange + ", outputPath='" + outputPath +
                "', imageEffect=" + imageEffect + ", resPath=" + resPath + ", index=" + index + ", total=" + total + ")"
    }
}
