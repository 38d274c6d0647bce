/*
 * Serializable holder for one recording session's state: the current and replacement indexes, plus
 * nullable per-segment lists of videos, first frames, shadows and durations.
 */
package com.template.edit.videoeditor.media

import java.io.Serializable
import java.util.ArrayList

//录制数据对象
class EffectRecordData: Serializable {

    //录制状态
    var state = 0;
    //替换的下标
    var replaceIndex = -1;
    //当前录制的序号
    var index = 0;

    //视屏分段列表
    var videoList:ArrayList<String>? = null
    //首帧文件列表
    var firstFrameList:ArrayList<String>? = null
    //阴影背景列表
    var shadowList:ArrayList<String>? = null
    //时长列表
    var durationList:FloatArray? = null




    companion object {

        /**
         * Equals the -1 default of replaceIndex.
         */
        const val IDLE_INDEX = -1
    }
}
