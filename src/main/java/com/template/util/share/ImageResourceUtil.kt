package com.template.util.share

import android.support.v4.util.LruCache
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog

/**
 * Desc: 图片资源Request-URL管理
 *
 */
object ImageResourceUtil {

    const val TAG = "ImageResourceUtil"

    /**
     * This is keyed by resource path and keeps at most 1024 entries, evicting the least recently
     * used.
     */
    private val historySizeCache = LruCache<String, String>(1024)

    fun findHistoryUrl(path: String): String? = historySizeCache.get(path)

    fun setImageResourceUrl(path: String, url: String) {
        historySizeCache.put(path, url)
    }

    private var imageSizeConfig: ImageSizeConfig? = null

    init {
        updateImageQualityConfig()
    }


    private fun updateImageQualityConfig() {
        if (imageSizeConfig == null) {
            imageSizeConfig = ImageSizeConfig(emptyList(), emptyList())
        }
    }

    fun findSpeedOffset(): Int {
        val avgSpeed = DownloadSpeedMonitor.getVideoAvgSpeedForPicture()
        // The offset is 0 when no positive speed is known.
        val result = if (avgSpeed > 0) imageSizeConfig?.findQualityOffset(avgSpeed) ?: 0 else 0
        KLog.d(TAG, "Speed Offset $avgSpeed -> $result")
        return result
    }

    private const val DEF_BITMAP_SCALE_SIZE = 80

    /**
     * 获取缩放系数
     */
    fun getScaleSize(): Float {
        // 90 is passed as the default. Values below 10 fall back to 80, so 90 gives 0.9 and 5
        // gives 0.8.
        val scale = AppConfig.getInt("bitmap_scale_size", 90)
        return if (scale < 10) DEF_BITMAP_SCALE_SIZE / 100f else scale / 100f


    }

}
