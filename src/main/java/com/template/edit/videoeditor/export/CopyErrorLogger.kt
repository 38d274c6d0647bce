/*
 * Logs a failed video copy as an RxJava error consumer; errorLogger is a shared instance that
 * callers can reuse.
 */
package com.template.edit.videoeditor.export

import io.reactivex.functions.Consumer
import tv.athena.klog.api.KLog

internal class CopyErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) {
        KLog.i(TAG, "Copy VideoFile Error! $t")
    }

    companion object {
        private const val TAG = "VideoWatermarkService"
        val errorLogger = CopyErrorLogger()
    }
}
