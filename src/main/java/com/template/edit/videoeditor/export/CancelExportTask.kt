/*
 * Cancels, then releases, a video export task and logs the milliseconds both calls took, as a
 * Runnable so it can run off the caller's thread.
 */
package com.template.edit.videoeditor.export

import com.zalsaza.api.media.VideoExportTask
import tv.athena.klog.api.KLog

internal class CancelExportTask(private val exportTask: VideoExportTask) : Runnable {
    override fun run() {
        val startTime = System.currentTimeMillis()
        exportTask.cancel()
        exportTask.release()
        KLog.i(TAG,"Cancel Finish ${System.currentTimeMillis() - startTime}")
    }

    companion object {
        private const val TAG = "VideoWatermarkService"
    }
}
