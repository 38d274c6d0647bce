/*
 * Error callback for one clip subscription. It logs the failure and releases the latch, so the
 * loop waiting in clipVideos moves on without adding a result.
 */
package com.template.edit.videoeditor.cropper

import com.template.edit.videoeditor.cropper.SmartClipVideoTask.Companion.TAG
import com.template.util.log.MLog
import io.reactivex.functions.Consumer
import java.util.concurrent.CountDownLatch

internal class ClipErrorHandler(private val latch: CountDownLatch) : Consumer<Throwable> {

    override fun accept(t: Throwable) {
        MLog.error(TAG, "clip fail", t.localizedMessage)
        latch.countDown()
    }
}
