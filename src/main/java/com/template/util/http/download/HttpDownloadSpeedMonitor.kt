/*
 * Keeps the last 10 download samples, each a byte size and a duration in nanoseconds, and turns
 * their combined rate into a concurrent-download limit. addDownloadInfo records a sample, computes
 * KB/s under mLock, and maps it to 1, the default, or 6. Once at least 6 samples exist and the
 * mapped value changes, the new limit is pushed to DownloadMgr. clearSpeedData empties the window
 * and returns to the default.
 */
package com.template.util.http.download

import com.template.util.log.MLog

object HttpDownloadSpeedMonitor {
    private const val TAG = "Download-Speed"

    // 保持 10 个最近的数据
    private const val KEEP_COUNT = 10

    // 最大下载速度 1M
    private const val MAX_DOWNLOAD_SPEED = 1024

    // 最小下载速度 64K
    private const val MIN_DOWNLOAD_SPEED = 64

    private const val MAX_DOWNLOAD_COUNT = 6

    private const val MIN_DOWNLOAD_COUNT = 1;

    private var sDefaultTaskCount = 3

    private val downloadTimeList = FixedSizeList<Long>(KEEP_COUNT)

    private val downloadBytesSizeList = FixedSizeList<Long>(KEEP_COUNT)

    private val mLock = Any()

    /**
     * -1 means no limit has been set from measurements yet, so getMaxDownloadCount returns
     * sDefaultTaskCount.
     */
    private var mCurMaxDownloadTaskCount = -1

    fun getMaxDownloadCount(): Int {
        return if (mCurMaxDownloadTaskCount < 1) sDefaultTaskCount else mCurMaxDownloadTaskCount
    }

    /**
     * Above 1024 KB/s the result is 6, below 64 KB/s it is 1, and anything in between gives the
     * default.
     */
    private fun calcMaxDownloadCount(totalSpeed: Float): Int {
        return when {
            totalSpeed > MAX_DOWNLOAD_SPEED -> {
                MAX_DOWNLOAD_COUNT
            }
            totalSpeed < MIN_DOWNLOAD_SPEED -> {
                MIN_DOWNLOAD_COUNT
            }
            else -> {
                sDefaultTaskCount
            }
        }
    }

    fun addDownloadInfo(
        size: Long,
        costNanoTime: Long
    ) {
        val totalSpeed = synchronized(mLock) {
            downloadBytesSizeList.add(size)
            downloadTimeList.add(costNanoTime)
            calcDownloadSpeedKbs()
        }
        val maxCount = calcMaxDownloadCount(totalSpeed)
        MLog.debug(
            TAG,
            "Download Finish! Cur Http Download Speed %s KB", calcSpeed(size, costNanoTime)
        )
        MLog.info(TAG, "Download Finish! Total Download Speed %s KB", totalSpeed)

        // 数据不足时不去调节
        if (downloadBytesSizeList.size >= MAX_DOWNLOAD_COUNT && maxCount != mCurMaxDownloadTaskCount) {
            // A changed limit is pushed only after 6 samples are collected. Until then the limit
            // stays at its current value.
            MLog.info(
                TAG,
                "Max Download Count Changed! Speed %s KB Count: %s ",
                totalSpeed,
                calcMaxDownloadCount(totalSpeed)
            )
            mCurMaxDownloadTaskCount = maxCount
            DownloadMgr.setMaxDownloadingCount(getMaxDownloadCount())
        }
    }

    fun clearSpeedData() {
        synchronized(mLock) {
            downloadTimeList.clear()
            downloadBytesSizeList.clear()
        }
        mCurMaxDownloadTaskCount = -1
        MLog.info(TAG, "Clean Download Info")
    }


    /**
     * Sums all sampled bytes and all sampled durations, so the rate weights each download by its
     * size. For example, 5242880 bytes become 5120 KB, and over 4 s in total that is 1280 KB/s,
     * which maps to 6. An empty window returns 0.
     */
    private fun calcDownloadSpeedKbs(): Float {
        var mTotalByteSize = 0L
        downloadBytesSizeList.forEach {
            mTotalByteSize += it
        }

        var mTotalTimeNs = 0L;
        downloadTimeList.forEach {
            mTotalTimeNs += it
        }

        if (mTotalTimeNs == 0L) {
            return 0f
        }
        // 大约时间，单位是 s
        val mbitrateEstimate = mTotalByteSize shr 10
        val kbs = mbitrateEstimate / (mTotalTimeNs / 1000000000f)

        MLog.info(TAG, "CalcDownloadSppeed = $kbs mbitrateEstimate")
        return kbs
    }

    fun setMaxDefaultDownloadCount(count: Int) {
        // Counts outside 1..10 are ignored.
        if (count in 1..KEEP_COUNT) {
            sDefaultTaskCount = count
        }
    }

    /**
     * Truncates to whole KB before dividing, so 1023 bytes count as 0.
     */
    private fun calcSpeed(size: Long, costNanoTime: Long): Float {
        val fileSizeKb = size shr 10
        val costSecond = costNanoTime / 1000000000f
        return fileSizeKb / costSecond
    }
}
