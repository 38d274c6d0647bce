/*
 * Builds request URLs for image resources by choosing a domain, a scheme and a size from the
 * domain's size list. The size nearest the wanted width is found, then shifted up or down the
 * sorted list by an offset derived from the video download median of DownloadSpeedMonitor. Cover
 * URLs are remembered per path in an LRU cache of 1024 entries, so a later cover request for the
 * same path returns the stored URL whatever width it asks for. An empty or unusable resource
 * yields an empty string.
 */
package com.template.util.share

import android.support.v4.util.LruCache
import android.text.TextUtils
import com.template.util.BasicConfig
import com.template.util.RuntimeContext
import com.template.util.ScreenUtils
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import java.util.Locale
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Desc: 图片资源Request-URL管理
 *
 */
object ImageResourceUtil {

    const val TAG = "ImageResourceUtil"

    /**
     * Maps a resource path to the last cover URL built for it.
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
        // A speed of zero or less means no offset.
        val result = if (avgSpeed > 0) imageSizeConfig?.findQualityOffset(avgSpeed) ?: 0 else 0
        KLog.d(TAG, "Speed Offset $avgSpeed -> $result")
        return result
    }

    private const val DEF_BITMAP_SCALE_SIZE = 80

    /**
     * 获取缩放系数
     */
    fun getScaleSize(): Float {
        val scale = AppConfig.getInt("bitmap_scale_size", 90)
        // The config value is a percentage: the default 90 gives 0.9, and anything under 10 falls
        // back to 0.8.
        return if (scale < 10) DEF_BITMAP_SCALE_SIZE / 100f else scale / 100f


    }

}

const val IMAGE_RESOURCE_MAX_WIDTH = -1

/**
 * @param prefWidth  期望的尺寸,<=0为默认最大尺寸
 * @return String
 */
fun ImageResource.parseDefaultImageResource(prefWidth: Int): String {
    // Zero or negative widths become Int.MAX_VALUE, which parseImageResource turns into an unsized
    // original URL; otherwise a width of 400 with scale 0.9 asks for 360.
    val width = if (prefWidth <= 0) {
         Int.MAX_VALUE
     } else {
        // 乘上经验因子
         (prefWidth * ImageResourceUtil.getScaleSize()).toInt()
     }
    return parseImageResource(this, width)
}

/**
 * @return String
 */
fun ImageResource.parseOriginalImageResource(): String {
    val domainList = domains
    val domainPair = if (domainList == null) null else findValidDomain(domainList)
    if (domainPair == null) {
        KLog.e(ImageResourceUtil.TAG, "parseImageResource()-> findValidDomain error")
        return ""
    }
    val rawPath = path
    val fullPath = if (rawPath.isNullOrEmpty() || rawPath[0] == '/') rawPath else "/$rawPath"
    return String.format(Locale.US, "http://%s%s", domainPair.host, fullPath)

}

/**
 * 获取占位缩略图
 * 专用于Cover的缩略图计算
 * @param prefWidth 期望宽度, 限制在240-460之间
 */
fun ImageResource.parseCoverImageResource(prefWidth: Int): String {

    // Clamp to 240..460, so 100 becomes 240 and 600 becomes 460.
    var width = prefWidth
    if (width < MIN_DEFAULT_COVER_WIDTH) {
        width = MIN_DEFAULT_COVER_WIDTH
    }
    if (width > MAX_DEFAULT_COVER_WIDTH) {
        width = MAX_DEFAULT_COVER_WIDTH
    }

    //要先找历史相似的Size
    val historyPathSize = ImageResourceUtil.findHistoryUrl(path)
    // A stored URL wins over the clamped width and any debug override.
    if (null != historyPathSize) {
        return historyPathSize
    }
    //调试包可用配置的图片尺寸覆盖
    val pictureSizeConf = if (BasicConfig.getInstance().isDebuggable() && BasicConfig.getInstance()
                    .getPictureSizeConf() != 0
    ) {
        BasicConfig.getInstance().getPictureSizeConf()
     } else {
        width
     }

    val parseImageResource = parseImageResource(this, pictureSizeConf)
    //然后存入历史size
    ImageResourceUtil.setImageResourceUrl(path, parseImageResource)
    return parseImageResource
}

private const val MAX_DEFAULT_COVER_WIDTH = 460

private const val MIN_DEFAULT_COVER_WIDTH = 240

private fun parseImageResource(resource: ImageResource, prefWidth: Int): String {
    if (TextUtils.isEmpty(resource.path)
            || resource.domains == null || resource.domains.isEmpty()
    ) {
        KLog.e(ImageResourceUtil.TAG, "parseImageResource()-> path or domains is invalid")
        return ""
    }

    val domainPair = resource.findValidDomain(resource.domains!!)
    if (domainPair == null) {
        KLog.e(ImageResourceUtil.TAG, "parseImageResource()-> findValidDomain error")
        return ""
    }

    // Int.MAX_VALUE skips the size lookup and, being over 10000, produces the unsized URL.
    // findValidSize returns Int.MIN_VALUE when the domain lists no sizes, which also ends in the
    // unsized URL.
    val size = if (prefWidth != Int.MAX_VALUE)
        findValidSize(domainPair, prefWidth)
     else
        Int.MAX_VALUE

    val scheme = domainPair.findValidScheme()

    var path = resource.path!!
    // Paths without a leading slash get one so the host and path join cleanly.
    if (path[0] != '/') {
        path = "/$path"
    }

    val url = if (size > 0 && size <= 10000) {
        String.format(
                Locale.US,
                "%s://%s%s/%s/%d",
                scheme,
                domainPair.host,
                path,
                domainPair.append,
                size)
     } else {// no size mode
        KLog.w(
                ImageResourceUtil.TAG,
                "Invalid ImageResource, use Original Image! Domain:%s ",
                domainPair)
        String.format(
                Locale.US,
                "%s://%s%s",
                scheme,
                domainPair.host,
                path)
     }

    KLog.d(ImageResourceUtil.TAG, "Request URL: %s", url)

    return url

}

/**
 * 寻找最合适的size 最佳尺寸
 * @return  合适的尺寸, 没有可用尺寸时为Int.MIN_VALUE
 */
private fun findValidSize(pair: ImageResource.Domain, width: Int): Int {
    val size: MutableList<Int> = pair.size ?: return Int.MIN_VALUE
    if (size.isEmpty()) {
        return Int.MIN_VALUE
    }
    // Sorts the domain's own list in place, so the index arithmetic and the offset step walk from
    // small to large sizes.
    size.sort()
    val index: Int
    // Widths beyond the real screen width take the middle size. Otherwise the nearest size wins,
    // and on a tie the earlier, smaller one stays because the comparison is strict.
    index = if (width > ScreenUtils.getScreenRealWidth(RuntimeContext.getApplicationContext())) {
        size.size / 2
     } else {
        var tIndex = 0
        for (i in size.indices) {
            if (abs(size[tIndex] - width) > abs(size[i] - width)) {
                tIndex = i
            }
        }
        tIndex
     }
    val offset = ImageResourceUtil.findSpeedOffset()

    //按网速调整档位
    val choiceIndex = min(max(index + offset, 0), size.size - 1)

    return size[choiceIndex]
}
