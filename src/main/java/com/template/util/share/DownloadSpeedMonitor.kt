/*
 * Estimates download speed for each resource type. It feeds weighted speed samples into
 * sliding-percentile windows, one for video and one for pictures, and reads their median back.
 * Callers push samples through addSpeedSample and read through getAvgSpeed or
 * getVideoAvgSpeedForPicture, which also keeps NetWorkLevelCache in step with the video median.
 * Both windows are shared object state, and a network error or disconnect clears the video window.
 */
package com.template.util.share

import com.template.util.log.MLog
import tv.athena.core.module.SlyBridge
import tv.athena.annotation.RuntimeMethod
import kotlin.math.sqrt

/**
 * Desc: 视频资源下载速度预估
 *
 */
object DownloadSpeedMonitor {
    const val TAG = "DownloadSpeedMonitor"



    private const val VIDEO_MAX_WINDOW = 3000

    private const val PICTURE_MAX_WINDOW = 1000

    private var mVideoSlidingPercentile: SlidingPercentile = SlidingPercentile(VIDEO_MAX_WINDOW)
    private var mPictureSlidingPercentile: SlidingPercentile = SlidingPercentile(PICTURE_MAX_WINDOW)

    init {
        // Registers this object with SlyBridge so the RuntimeMethod handler below receives network
        // events.
        SlyBridge.subscribe(this)

    }

    fun addSpeedSample(data: Long, value: Long, type: Int) {
        // Samples above 5000 are dropped. The weight grows with the square root of data, so data
        // 40000 gives weight 200 and data 100 gives weight 10.
        if (value > 5000L) {
            return
        }
        val weight = sqrt(data.toDouble()).toInt()

        MLog.info(TAG, "addSpeedSample data=$data, weight=$weight, value=$value, type =$type")

        if (type == VIDEO) {
            mVideoSlidingPercentile.addSample(weight, value)
        } else if (type == PICTURE) {
            mPictureSlidingPercentile.addSample(weight, value)
        }
    }

    /**
     * 从最近的样本中选择0.5的中值并返回。
     *
     * @param type 资源类型
     * @return 平均网速
     */
    fun getAvgSpeed(type: Int): Long {
        var avgSpeed: Long = 0
        when (type) {
            VIDEO -> {
                avgSpeed = mVideoSlidingPercentile.getPercentile(0.5f)
                MLog.info(TAG, "getAvgSpeed type=$type, avgSpeed=$avgSpeed")
            }
            PICTURE -> {
                avgSpeed = mPictureSlidingPercentile.getPercentile(0.5f)
                MLog.info(TAG, "getAvgSpeed type=$type, avgSpeed=$avgSpeed")
            }
            else -> MLog.info(TAG, "getAvgSpeed type=$type, avgSpeed=$avgSpeed")
        }
        return avgSpeed
    }

    fun getVideoAvgSpeedForPicture(): Long {
        var avgSpeed: Long = mVideoSlidingPercentile.getLimitPercentile(0.5f)
        // A median of zero or less falls back to the cached video speed, while a positive one
        // refreshes that cache.
        if (avgSpeed <= 0) {
            avgSpeed = NetWorkLevelCache.getVideoSpeedCache()
        } else {
            NetWorkLevelCache.updateVideoSpeedCache(avgSpeed)
        }
        return avgSpeed
    }

    @RuntimeMethod
    fun onNetworkChanged(event: NetWorkEvent) {
        //网络出错或断开,速度评估器要重置
        if (event.isToError || event.isToDisConnect) {
            mVideoSlidingPercentile.reset()
        }
    }

    //region 评估参数



    const val VIDEO = 1 //视频

    const val PICTURE = 2 //图片

    //endregion

}
