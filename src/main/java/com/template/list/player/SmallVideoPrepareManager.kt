/*
 * Prefetches short videos from a feed and implements the transvod download OnEventListener.
 * prepareVisibleVideos ranks the visible RecyclerView children by how much of each is on screen
 * and hands the ranked videos to streetEevee. streetEevee rebuilds prepareQueue with
 * PrepareVideoInfo entries, each carrying a target fraction of its file, and marks the first one
 * or two as started. handleEvent then walks the queue: when a started entry reaches its target,
 * finishes or fails, the entry is removed and the next unstarted one is started. prepareQueue is
 * also the lock for every queue access, and setCurrentUrl and stopAllPrepareMedia empty it and
 * clear prepareStarted, which the event handlers check.
 */
package com.template.list.player

import android.content.Context
import android.graphics.Rect
import android.support.annotation.Keep
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import com.template.util.NetworkUtils
import com.template.util.http.DiskCache
import com.template.util.log.MLog
import com.template.util.share.VideoBasicInfoDto
import com.yy.transvod.download.OnEventListener
import com.yy.transvod.download.downloadevent.DownloadManagerEventBase
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadError
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadProgress
import com.yy.transvod.download.downloadevent.DownloadManagerEventDownloadSpeed
import com.yy.transvod.yyplayer.UrlOption
import java.util.LinkedList
import tv.athena.core.module.SlyBridge
import tv.athena.klog.api.KLog
import tv.athena.util.RuntimeInfo

object SmallVideoPrepareManager : OnEventListener {
    /**
     * Fraction of the file, so 0.2 means 20%; it is the default targetPercent and the non-slow
     * value when duration is 0 or less.
     */
    private const val PRE_DOWNLOAD_PERCENT = 0.2f

    /**
     * Non-slow target for videos with a duration from 1 to 5.
     */
    private const val PRE_DOWNLOAD_PERCENT_DOUBLE = 0.5f

    private const val TAG = "SmallVideoPrepareManager"

    /**
     * Priority levels in ascending order, so the PICKER..ALL loops visit them in that order;
     * PICKER is also the default preParedLevel.
     */
    private const val PICKER = 0

    private const val LIKE = 1

    private const val ALL = 2

    /**
     * Read once in init; it decides how many videos streetEevee takes and whether ALL-level
     * entries are added.
     */
    private var isWifi = false

    /**
     * When true, streetEevee returns without touching the queue.
     */
    private var prepareDisabled = false

    /**
     * Set by startPrepareItem and cleared by stopAllPrepareMedia; the progress, error and finish
     * handlers do nothing while it is false.
     */
    private var prepareStarted = false

    /**
     * URL being played; progress and finish events for it never advance the queue, and
     * stopDownloadMedia skips it.
     */
    private var currentUrl: String? = null

    /**
     * Ordered entries waiting or in progress; every read or write happens inside
     * synchronized(prepareQueue).
     */
    private val prepareQueue = LinkedList<PrepareVideoInfo>()

    private val prepareList = mutableListOf<PrepareVideoInfo>()

    @Keep
    data class ProtocolUrlInfo(var url: String, var protocol: UrlOption)

    /**
     * Keyed by resid; startPrepareItem writes it, and getProtocolUrlInfo reads it only for resid >
     * 0.
     */
    private val protocolUrlCache = mutableMapOf<Long, ProtocolUrlInfo>()

    /**
     * Filled once with the current time in milliseconds, so this object keeps one cache
     * subdirectory name for its lifetime.
     */
    private var cacheTag = ""

    init {
        isWifi = true

        KLog.i(TAG, "SmallVideo cacheDir=${getCacheDir(RuntimeInfo.getAppContext())}")
        SlyBridge.subscribe(this)
        // Replaces the provisional true set above with the actual network state.
        isWifi = NetworkUtils.isWifi(RuntimeInfo.getAppContext())
    }

    /**
     * When true, prepareVisibleVideos does nothing, and streetEevee builds per-level entries and
     * starts only one download at a time.
     */
    private var pictureSlow: Boolean = false

    fun setPictureSlow(isSlow: Boolean) {
        this.pictureSlow = isSlow
    }

    fun getCacheTag(): String {
        if (cacheTag.isEmpty()) {
            cacheTag = System.currentTimeMillis().toString()
        }
        return cacheTag
    }

    /**
     * Returns the directory path with a trailing slash, or an empty string when it can't be
     * created or an exception is thrown.
     */
    private fun getCacheDir(context: Context): String {
        try {
            val path = "video/${getCacheTag()}"
            val folder = DiskCache.getExternalFilesDir(context, path)

            if (!folder.exists() && !folder.mkdirs()) {
                MLog.error(TAG, "Can't create video cache dir $folder")
                return ""
            }

            return "${folder.absolutePath}/"
        } catch (e: Exception) {
            MLog.error(TAG, "Set log dir error", e)
        }
        return ""
    }

    /**
     * 按可见比例和观看数排序后预加载可见的视频
     */
    fun prepareVisibleVideos(view: RecyclerView, list: List<VideoBasicInfoDto>) {
        if (pictureSlow) return
        val newList = ArrayList<CalculatePrepare>()
        // Assumes item i of the list is child i of the RecyclerView; an index past the child count
        // gives null and the item is skipped.
        for (i in list.indices) {
            val child = view.getChildAt(i) ?: continue
            newList.add(CalculatePrepare(list[i], extra(child)))
        }

        val defaultComparator = PercentReverseComparator<CalculatePrepare>()
        // Higher visible percent comes first, and ties go to the higher watchCount; for example,
        // percents 100, 60, 60 with watchCounts 5, 9, 3 sort to 100, then 60 (9), then 60 (3).
        newList.sortWith(WatchCountFallbackComparator(defaultComparator))

        streetEevee(newList.map { it.baseInfo })
    }


    /**
     * Percent of the view's height on screen, with integer division: for a height of 400 and
     * rect.top 100 it gives (400-100)*100/400 = 75; for top 0 and bottom 100 it gives 25.
     */
    private fun extra(view: View): Int {
        val rect = Rect()
        view.getLocalVisibleRect(rect)
        var percent = 100

        println("HomeMainFragment=${rect.top} ${rect.bottom}")
        val new = view.height

        // 完全展开
        if (rect.top == 0 && new == rect.bottom) {
            percent = 100
        } else if (rect.top > 0) {// 顶部被截断
            percent = (new - rect.top) * 100 / new
        } else if (rect.bottom in 1..new - 1) {
            // 底部被截断
            percent = rect.bottom * 100 / new
        }
        return percent
    }

    fun setCurrentUrl(url: String?) {
        if (url != currentUrl) {
            // currentUrl is updated before the stop call because stopDownloadMedia ignores the
            // current URL; reversing the order would skip the old one.
            val lastUrl = currentUrl
            currentUrl = url
            // 停止上一个视频的预加载
            stopDownloadMedia(lastUrl)
        }
        // 停止所有预加载
        stopAllPrepareMedia()
    }

    // 按优先级生成预加载队列并启动
    fun streetEevee(infos: List<VideoBasicInfoDto>) {
        if (prepareDisabled) {
            return
        }

        // 非WiFi情况下，减少预加载的个数
        val maxCount = when {
            // WiFi is checked first, so on WiFi every item is kept even when pictureSlow is set.
            isWifi -> infos
            pictureSlow -> infos.subList(0, Math.min(infos.size, 1))
            else -> infos.subList(0, Math.min(infos.size, 2))
        }

        // Empties the queue before rebuilding it, so entries from an earlier call never mix with
        // the new order.
        stopAllPrepareMedia()

        val tempList = LinkedList<PrepareVideoInfo>()

        KLog.i(TAG, "startDownloadMedia list size=${maxCount.size} isWifi=$isWifi")
        // The first up to three videos get one entry per level, level by level: pos0, pos1 and
        // pos2 at PICKER, then the same at LIKE, then ALL. Off WiFi, ALL is added only for
        // position 0. On WiFi, five videos give 9 entries here plus 6 below.
        if (pictureSlow) {
            val preItem = Math.min(maxCount.size, 3)

            for (priority in PICKER..ALL) {
                var position = 0
                while (position < preItem) {
                    if (!isWifi && priority == ALL && position > 0) {
                        break
                    }
                    val prepareVideo = PrepareVideoInfo(position, maxCount[position], null, priority)
                    calculateTargetPercent(prepareVideo)
                    tempList.add(prepareVideo)
                    position += 1
                }
            }
            // Videos past the first three get PICKER and LIKE entries, plus ALL only on WiFi.
            if (maxCount.size > preItem) {
                for (priority in PICKER..ALL) {
                    var position = preItem
                    while (position < maxCount.size) {
                        if (isWifi || priority != ALL) {
                            val prepareVideo = PrepareVideoInfo(position, maxCount[position], null, priority)
                            calculateTargetPercent(prepareVideo)
                            tempList.add(prepareVideo)
                        }
                        position += 1
                    }
                }
            }
        } else {
            // Without pictureSlow, at most six videos get one PICKER-level entry each.
            val picCount = Math.min(maxCount.size, 6)
            for (i in 0 until picCount) {
                val prepareVideo = PrepareVideoInfo(i, maxCount[i], null)
                calculateTargetPercent(prepareVideo)
                tempList.add(prepareVideo)
                KLog.d(TAG, "ADD TEMPLIST ${prepareVideo.position} ${prepareVideo.baseInfo?.resUrl} ${prepareVideo.targetPercent}")
            }
        }

        synchronized(prepareQueue) {
            prepareQueue.addAll(tempList)
            // Only the first entries are marked started: one in slow mode, otherwise two at most
            // (one if only one video was kept).
            val downLoad = if (pictureSlow) 1 else Math.min(2, maxCount.size)
            var downLoadCount = 0
            for (item in prepareQueue) {
                if (downLoadCount < downLoad) {
                    startPrepareItem(item)
                    downLoadCount++
                }
            }
        }
    }

    fun stopAllPrepareMedia() {
        // Cleared before the queue is emptied, so download events arriving afterwards are ignored.
        prepareStarted = false
        KLog.i(TAG, "stopAllPrepareMedia")
        synchronized(prepareQueue) {
            prepareQueue.filter { !TextUtils.isEmpty(it.url) }.forEach { stopDownloadMedia(it.url) }
            prepareQueue.clear()
        }
    }

    /**
     * Accepts null when no entry is left, yet still sets prepareStarted. It keeps an existing url,
     * marks the entry so the event handlers can match it by URL, and caches the protocol under its
     * resid. An empty HTTP placeholder is cached when none could be resolved.
     */
    private fun startPrepareItem(v: PrepareVideoInfo?) {
        prepareStarted = true
        MLog.info(TAG, "isPictureSlow =${false}")
        v?.let {
            val protocol = getProtocolUrlInfo(v.baseInfo)
            if (it.url == null) {
                it.url = protocol?.url
            }
            KLog.i(TAG, "startDownloadMedia url=${it.url}")
            it.hasStartPrepared = true
            protocolUrlCache[v.baseInfo?.resid ?: 0L] = protocol ?: ProtocolUrlInfo("", UrlOption(UrlOption.UrlProto.URL_PROTO_HTTP))
        }
    }

    /**
     * Logs only a non-empty URL that isn't the one being played.
     */
    private fun stopDownloadMedia(url: String?) {
        if (!TextUtils.isEmpty(url) && url != currentUrl) {
            KLog.i(TAG, "stopDownloadMedia url=$url")
        }
    }

    /**
     * Always uses HTTP with the video's resUrl.
     */
    private fun buildProtocolUrlInfo(video: VideoBasicInfoDto): ProtocolUrlInfo {
        val url = video.resUrl
        val proto: UrlOption.UrlProto

        proto = UrlOption.UrlProto.URL_PROTO_HTTP

        return ProtocolUrlInfo(url, UrlOption(proto))
    }

    /**
     * Returns the cached entry only for resid > 0 with a non-empty url, so the empty placeholders
     * are rebuilt. Otherwise it builds a new entry, and returns null for a null video.
     */
    fun getProtocolUrlInfo(video: VideoBasicInfoDto?): ProtocolUrlInfo? {
        val cache = video?.let {
            if (it.resid > 0) {
                protocolUrlCache[it.resid]
            } else null
        }

        if (cache == null || cache.url.isEmpty()) {
            return video?.let { buildProtocolUrlInfo(it) }
        } else {
            return cache;
        }
    }

    /**
     * Sets the fraction of the file, compared later with offset/totalSize, after which the queue
     * moves on. In slow mode, PICKER uses 2/duration (duration 10 gives 0.2), LIKE uses 5/duration
     * (0.5), and ALL the whole file. Otherwise, duration 30 gives 3/30 = 0.1, 8 gives 2/8 = 0.25,
     * 3 gives 0.5 and 0 gives 0.2.
     */
    private fun calculateTargetPercent(prepareVideo: PrepareVideoInfo?) {
        if (prepareVideo == null) return

        if (pictureSlow) {
            when (prepareVideo.preParedLevel) {
                PICKER -> {
                    val duration = prepareVideo.baseInfo?.duration ?: 0
                    prepareVideo.targetPercent = if (duration > 2) 2f / duration else 1f
                }

                LIKE -> {
                    val duration = prepareVideo.baseInfo?.duration ?: 0
                    prepareVideo.targetPercent = if (duration > 5) 5f / duration else 1f
                }

                else -> {
                    prepareVideo.targetPercent = 1f
                }
            }
        } else {
            val duration = prepareVideo.baseInfo?.duration ?: 0
            if (duration > 10) {
                prepareVideo.targetPercent = 3f / duration
            } else if (duration > 10) {
                prepareVideo.targetPercent = 2f / duration
            } else if (duration > 5) {
                prepareVideo.targetPercent = 2f / duration
            } else if (duration > 0) {
                prepareVideo.targetPercent = PRE_DOWNLOAD_PERCENT_DOUBLE
            } else {
                prepareVideo.targetPercent = PRE_DOWNLOAD_PERCENT
            }
        }
    }

    /**
     * Events are matched to queue entries by URL only.
     */
    override fun handleEvent(url: String?, event: DownloadManagerEventBase?) {
        when {
            // 下载进度
            event?.eventType == 5 -> {
                synchronized(prepareQueue) {
                    val prepareVideo = prepareQueue.find { it.url == url && it.hasStartPrepared }
                    if (prepareVideo != null && url != currentUrl) {
                        if (event is DownloadManagerEventDownloadProgress
                                && prepareStarted && event.offset.toFloat() / event.totalSize.toFloat() >= prepareVideo.targetPercent) {
                            KLog.i(TAG, "DownloadManagerEventDownloadProgress targetPercent")
                            prepareQueue.remove(prepareVideo)

                            // 继续标记后面的
                            val item = prepareQueue.find { !it.hasStartPrepared }
                            // The next entry is the first not yet started, whatever its level.
                            if (item != null) {
                                val protocol = getProtocolUrlInfo(item.baseInfo)
                                item.url = protocol?.url
                            }
                            // When the next entry has the same URL, it is only marked started and
                            // the download is not restarted. For example, a single video of
                            // duration 10 in slow mode reaches its PICKER target of 0.2, and the
                            // LIKE entry then keeps the same file going toward 0.5.
                            if (url != item?.url) {
                                stopDownloadMedia(url)
                                startPrepareItem(item)
                            } else {
                                item?.hasStartPrepared = true
                            }
                        }
                    }
                }
            }
            // 下载出错
            event?.eventType == 3 -> {
                if (event is DownloadManagerEventDownloadError) {
                    KLog.i(TAG, "DownloadManagerEventDownloadError error=${event.errCode} url = $url")
                }
                if (!prepareStarted) {
                    return
                }
                synchronized(prepareQueue) {
                    // The failed entry is dropped whether or not it is the current URL, and the
                    // next unstarted entry is started even when none matched.
                    val prepareVideo = prepareQueue.find { it.url == url && it.hasStartPrepared }
                    if (prepareVideo != null) {
                        prepareQueue.remove(prepareVideo)
                    }
                    val item = prepareQueue.find { !it.hasStartPrepared }
                    startPrepareItem(item)
                }
            }
            // 下载速度
            event?.eventType == 4 -> {
                if (event is DownloadManagerEventDownloadSpeed) {
                    KLog.i(TAG, "DownloadManagerEventDownloadSpeed speed=${event.speed} url = $url")
                }
            }
            // 下载完成
            event?.eventType == 2 -> {
                KLog.i(TAG, "EVENT_TYPE_DOWNLOAD_FINISH url = $url")
                if (url != currentUrl) {
                    if (!prepareStarted) {
                        return
                    }
                    synchronized(prepareQueue) {
                        // Matched by URL alone, started or not.
                        val prepareVideo = prepareQueue.find { it.url == url }

                        if (prepareVideo != null) {
                            // The whole file is done, so every level's entry for the same video is
                            // removed together.
                            val findAll = prepareQueue.filter { it.baseInfo == prepareVideo.baseInfo }
                            prepareQueue.removeAll(findAll)
                            val item = prepareQueue.find { !it.hasStartPrepared }
                            if (item != null) {
                                val protocol = getProtocolUrlInfo(item.baseInfo)
                                item.url = protocol?.url
                            }
                            // Nothing is started when the next entry resolves to the URL that just
                            // finished.
                            if (url != item?.url) {
                                startPrepareItem(item)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * One queue entry: position is the index in the ranked list, preParedLevel is the priority
     * level, targetPercent is the fraction at which it counts as done, and hasStartPrepared marks
     * it as started.
     */
    @Keep
    data class PrepareVideoInfo(
            var position: Int,
            var baseInfo: VideoBasicInfoDto?,
            var url: String?,
            var preParedLevel: Int = PICKER,
            var success: Boolean = false,
            var targetPercent: Float = PRE_DOWNLOAD_PERCENT,
            var hasStartPrepared: Boolean = false
    ) {
        var msg: String? = null
        override fun toString(): String {
            // msg replaces the default "pos:N wait" text when set.
            return msg ?: "pos:%d wait \n".format(position)
        }
    }

    /**
     * 可能存在的序号和位置打分分离的隐患
     */
    @Keep
    data class CalculatePrepare(val baseInfo: VideoBasicInfoDto, val percent: Int)
}
