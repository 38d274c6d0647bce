package com.template.list.player

import com.template.util.share.VideoBasicInfoDto

/**
 * What a VideoPlayer reports of its video: info, size, buffering, the play states, errors,
 * completed rounds and the first frame.
 */
interface PlayerListener {
    fun onVideoInfo(videoBasicInfo: VideoBasicInfoDto?)

    fun onSizeChanged(width: Int, height: Int, degree: Int)

    fun onInfo(info: String?)

    fun onBuffering(cache: Long, playUrl: String)

    fun onBufferEnd()

    fun onPrepared()

    fun onError(errCode: Int)

    fun onStarted()

    fun onPaused()

    fun onStopped()

    fun onSeekComplete()

    fun onCompletion(loopsCount: Long, time: Long, extra: Long)

    fun onFirstFrameShow(time: Long, extra: Long)
}
