/*
 * Appends OSS image-processing parameters to image URLs so that quality and size suit the device
 * and the kind of image. getOssCompressUrl converts a dp size to px and picks a quality from the
 * current network type. getOssQualityScaleCompressUrl picks a quality and scale per image type
 * from an ImageLevel config, which is read once and cached in imageLevel. parseImageResource sizes
 * an ImageResource against the real screen width. RequestBuilderWrapper.load sends String models
 * through getOssQualityScaleCompressUrl and ImageResource models through parseImageResource.
 */
package com.template.edit.videoeditor.media

import android.support.annotation.Keep
import com.template.util.RuntimeContext
import com.template.util.ScreenUtils
import com.template.util.share.ImageResource
import com.template.util.share.parseCoverImageResource
import com.template.util.share.parseDefaultImageResource
import java.util.Locale
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo
import com.template.util.NetworkUtils
import com.template.util.DensityUtils

/**
 * 图片压缩处理
 */
object OssImageCompressureUtil {

    /**
     * Marker substring: only URLs containing it are rewritten by the private getOssCompressUrl.
     * The type-based method does not check it.
     */
    private const val ALIYUN_URL_HOST = "oss"

    /**
     * Filled on the first getOssQualityScaleCompressUrl call and never reset, so config changes
     * made later in the process are not seen.
     */
    private var imageLevel: ImageLevel? = null

    /**
     * Drops any existing query before appending, so only the new parameters remain: "p.jpg?t=1"
     * with 100x100 at quality 80 becomes
     * "p.jpg?x-oss-process=image/quality,Q_80/resize,w_100,h_100".
     */
    private fun getOssCompressUrl(url: String, width: Int, height: Int, quality: Int = getQuality()): String {
        if (!url.contains(ALIYUN_URL_HOST)) {
            KLog.i("OssService", "Can not compress URL $url")
            return url
        }
        var cleanUrl = url
        val timeDelimiter = url.indexOf("?")
        // Uses > 0, so a "?" at index 0 is left in place.
        if (timeDelimiter > 0) {
            cleanUrl = cleanUrl.substring(0, timeDelimiter)
        }
        return String.format(Locale.US,
                "%s?x-oss-process=image/quality,Q_%d/resize,w_%d,h_%d",
                cleanUrl,
                quality,
                width,
                height)
    }

    /**
     * Uses the same px value for width and height, so the resize is square.
     */
    fun getOssCompressUrl(url: String, size: Int): String {
        val s = DensityUtils.dip2px(size.toFloat())
        return getOssCompressUrl(url, s, s, getQuality())
    }

    /**
     * Network type 1 gives 80, type 4 gives 75 and any other value gives 70.
     */
    private fun getQuality(): Int {
        val quality: Int
        val networkType = NetworkUtils.getNetworkType(RuntimeInfo.getAppContext())
        if (networkType == 1) {
            quality = 80
        } else if (networkType == 4) {
            quality = 75
        } else {
            quality = 70
        }
        return quality
    }

    /**
     * A quality outside 21..100 gives 100. Otherwise it is kept for network type 1, lowered by 10
     * for type 4 and lowered by 20 for any other type, so 21 on an other type yields 1.
     */
    private fun getDynamicPicQuality(quality: Int): Int {
        if (21 > quality || 100 < quality) {
            return 100
        }
        val networkType = NetworkUtils.getNetworkType(RuntimeInfo.getAppContext())
        return when (networkType) {
            4 -> {
                quality - 10
            }
            1 -> {
                quality
            }
            else -> {
                quality - 20
            }
        }
    }

    /**
     * A null url returns "". An empty url, a url not starting with "http", a .webp or .gif url, a
     * url already carrying x-oss-process=image, and type 5 all come back unchanged.
     */
    fun getOssQualityScaleCompressUrl(url: String?, type: Int): String {
        if (url == null) {
            KLog.i("OssService", "Can not compress is null.")
            return ""
        }
        if (url.isEmpty()) {
            KLog.i("OssService", "Can not compress URL $url, this url is empty.")
            return url
        }
        // Lazily loads the config on first use. The property initializers of the ImageLevel passed
        // here supply the values used as the fallback.
        if (null == imageLevel) {
            imageLevel = AppConfig.getObjectOrDefault("video_image_network_type", ImageLevel::class.java, ImageLevel())
        }
        val quality: Int
        val scale: Int

        // Type 2 reads the avatar pair, 1 the person pair, 3 the material pair and any other type
        // the general pair. A null imageLevel falls back to the matching DEFAULT_ constant.
        when (type) {
            2 -> {
                quality = imageLevel?.avatarImage ?: ImageLevel.DEFAULT_AVATAR_IMAGE
                scale = imageLevel?.avatarImageScale ?: ImageLevel.DEFAULT_AVATAR_SCALE
            }
            1 -> {
                quality = imageLevel?.personImage ?: ImageLevel.DEFAULT_PERSON_IMAGE
                scale = imageLevel?.personImageScale ?: ImageLevel.DEFAULT_PERSON_SCALE
            }
            3 -> {
                quality = imageLevel?.materialImage ?: ImageLevel.DEFAULT_MATERIAL_IMAGE
                scale = imageLevel?.materialImageScale ?: ImageLevel.DEFAULT_MATERIAL_SCALE
            }
            else -> {
                quality = imageLevel?.image ?: ImageLevel.DEFAULT_IMAGE
                scale = imageLevel?.imageScale ?: ImageLevel.DEFAULT_SCALE
            }
        }
        val cleanUrl: String
        // The "http" prefix also matches https URLs.
        if (url.startsWith("http")) {
            cleanUrl = if (url.endsWith(".webp") || url.endsWith(".gif")) {
                // gif、 webp格式图片不压缩
                url
            } else if (url.contains("?")) {
                // 已经在url中加了？号，就用&符号
                if (url.contains("x-oss-process=image")) {
                    // 如果已添加图片压缩参数，就不再添加压缩参数
                    url
                } else {
                    // Avatars get a bounded resize to an avatarSize square with no quality step,
                    // so the default 70 appends "h_70,w_70".
                    if (type == 2) {
                        String.format(Locale.US,
                                "%s&x-oss-process=image/resize,m_lfit,h_%d,w_%d",
                                url,
                                imageLevel?.avatarSize,
                                imageLevel?.avatarSize)
                    } else if (type == 5) {
                        url
                    } else {
                        // With the defaults (quality 60, scale 60),
                        // "&x-oss-process=image/quality,Q_60/resize,p_60" is appended.
                        String.format(Locale.US,
                                "%s&x-oss-process=image/quality,Q_%d/resize,p_%d",
                                url,
                                quality,
                                scale)
                    }
                }
            } else {
                // Same choices as the branch above, but it starts the query with "?" because the
                // url has none.
                if (type == 2) {
                    String.format(Locale.US,
                            "%s?x-oss-process=image/resize,m_lfit,h_%d,w_%d",
                            url,
                            imageLevel?.avatarSize,
                            imageLevel?.avatarSize)
                } else if (type == 5) {
                    url
                } else {
                    String.format(Locale.US,
                            "%s?x-oss-process=image/quality,Q_%d/resize,p_%d",
                            url,
                            quality,
                            scale)
                }
            }
        } else {
            cleanUrl = url
        }
        return cleanUrl
    }

    /**
     * With a real screen width of 1080 px, imageFrom 1 asks for 360 px, while 4 and any other
     * value except 5 ask for 540 px. Value 5 uses parseDefaultImageResource with -1.
     */
    fun parseImageResource(imageFrom: Int, imageResource: ImageResource): String {
        val screenRealWidth = ScreenUtils.getScreenRealWidth(RuntimeContext.getApplicationContext())
        val imageUrl: String
        when (imageFrom) {
            5 -> {
                imageUrl = imageResource.parseDefaultImageResource(-1)
            }
            1 -> {
                imageUrl = imageResource.parseCoverImageResource(screenRealWidth / 3)
            }
            4 -> {
                imageUrl = imageResource.parseCoverImageResource(screenRealWidth / 2)
            }
            else -> {
                imageUrl = imageResource.parseCoverImageResource(screenRealWidth / 2)
            }
        }
        return imageUrl
    }

    /**
     * Kept as-is so it can be filled from the "video_image_network_type" config object.
     */
    @Keep
    internal class ImageLevel {

        var image: Int = DEFAULT_IMAGE//普通图片 质量
        var imageScale: Int = DEFAULT_SCALE//普通图片 比例

        var personImage: Int = DEFAULT_PERSON_IMAGE//个人首页 质量
        var personImageScale: Int = DEFAULT_PERSON_SCALE//个人首页 比例

        var avatarImage: Int = DEFAULT_AVATAR_IMAGE//头像 质量
        var avatarImageScale: Int = DEFAULT_AVATAR_SCALE//头像 比例

        var materialImage: Int = DEFAULT_MATERIAL_IMAGE//素材 质量
        var materialImageScale: Int = DEFAULT_MATERIAL_SCALE//素材 比例

        /**
         * Used for both h and w in type 2 URLs.
         */
        var avatarSize: Int = DEFAULT_AVATAR_SIZE//头像 宽高

        companion object {
            const val DEFAULT_IMAGE = 60
            const val DEFAULT_SCALE = 60
            const val DEFAULT_PERSON_IMAGE = 60
            const val DEFAULT_PERSON_SCALE = 60
            const val DEFAULT_AVATAR_IMAGE = 60
            const val DEFAULT_AVATAR_SCALE = 30
            const val DEFAULT_MATERIAL_IMAGE = 100
            const val DEFAULT_MATERIAL_SCALE = 100
            const val DEFAULT_AVATAR_SIZE = 70
        }
    }
}
