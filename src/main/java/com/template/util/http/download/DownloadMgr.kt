package com.template.util.http.download

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/**
 * The app's file downloads: each goes through the priority dispatcher on client 5, runs on an IO
 * thread and reports FileInfo progress; the last event carries the file with mIsDone. A second
 * download of a url that is still waiting or loading completes with no event.
 */
object DownloadMgr {

    const val DEFAULT_PRIORITY = 0

    private val dispatcher: IDispatcher by lazy {
        PriorityDownloadDispatcher(HttpDownloadSpeedMonitor.getMaxDownloadCount())
    }

    @JvmStatic
    fun getIns(): DownloadMgr = this

    @JvmOverloads
    fun downloadWithProgress(url: String, savePath: String, priority: Int = DEFAULT_PRIORITY): Observable<FileInfo> {
        return dispatcher.download(url, savePath, priority).subscribeOn(Schedulers.io())
    }

    /**
     * A download the user is waiting for (urgent) goes ahead of the default-priority ones.
     */
    fun downloadWithProgress(url: String, savePath: String, urgent: Boolean): Observable<FileInfo> {
        return downloadWithProgress(url, savePath, if (urgent) DEFAULT_PRIORITY + 1 else DEFAULT_PRIORITY)
    }

    fun changeDownloadTaskPriority(url: String, newPriority: Int): Boolean {
        return dispatcher.changeDownloadTaskPriority(url, newPriority)
    }

    fun setMaxDownloadingCount(maxCount: Int) {
        dispatcher.setMaxDownloadCount(maxCount)
    }
}
