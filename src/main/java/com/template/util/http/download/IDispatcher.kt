package com.template.util.http.download

import io.reactivex.Observable

/**
 * Schedules downloads with priorities and a limit of running tasks.
 */
interface IDispatcher {
    fun setMaxDownloadCount(maxCount: Int)

    fun download(url: String, savePath: String, priority: Int): Observable<FileInfo>

    fun changeDownloadTaskPriority(url: String, newPriority: Int): Boolean
}
