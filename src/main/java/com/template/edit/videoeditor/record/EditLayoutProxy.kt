/*
 * Picks the edit screen layout from the edit options: CAMERA when the options report a camera
 * type, NORMAL otherwise.
 */
package com.template.edit.videoeditor.record

import android.content.Context
import com.template.edit.R
import com.template.edit.videoeditor.bean.VideoEditOptions

internal class EditLayoutProxy(
    private val context: Context,
    private val videoEditOptions: VideoEditOptions?
) {
    internal enum class LayoutType {
        NORMAL,             //普通视频编辑模式
        CAMERA,            //带摄像头的模板视频制作模式
    }

    fun resolveLayoutType(): LayoutType {
        return when {
            // Null options, or containCameraType() returning false, fall through to NORMAL.
            videoEditOptions?.containCameraType() == true -> LayoutType.CAMERA
            else -> LayoutType.NORMAL
        }
    }

    fun getLayoutId(): Int {
        return when (resolveLayoutType()) {
            LayoutType.CAMERA -> R.layout.ve_video_edit_fragment_with_camera
            LayoutType.NORMAL -> R.layout.ve_video_edit_fragment
        }
    }

    /**计时器圆形背景id*/
    fun getRoundBgId(): Int? {
        // Both modes return the same round background id, so the result is never null here despite
        // the nullable type.
        return when (resolveLayoutType()) {
            LayoutType.CAMERA, LayoutType.NORMAL -> R.id.video_record_round_bg
        }
    }
}
