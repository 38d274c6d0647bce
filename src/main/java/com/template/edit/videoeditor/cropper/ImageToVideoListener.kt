/*
 * Listens to a converter that encodes a still image into a clip video, and turns its end or error
 * callback into the emitter's final events. Progress and extra-info callbacks are ignored.
 */
package com.template.edit.videoeditor.cropper

import com.template.edit.videoeditor.cropper.SmartClipVideoTask.Companion.TAG
import com.template.util.log.MLog
import com.zalsaza.api.process.ConverterListener
import io.reactivex.ObservableEmitter
import kotlin.jvm.internal.Ref
import tv.athena.util.file.FileUtils

internal class ImageToVideoListener(private val emitter: ObservableEmitter<ClipVideoInfo>,
        private val ref: Ref.ObjectRef<String>,
        private val info: ClipVideoInfo) : ConverterListener {
    override fun onProgress(progress: Float) {
    }

    override fun onError(code: Int, message: String?) {
        MLog.w(TAG, "image to video failure. code = $code, message = $message")
        emitter.onError(Throwable(message))
        emitter.onComplete()
    }

    override fun onEnd() {
        MLog.w(TAG, "image to video finish.")
        // ref holds the scaled or copied temporary image written by runClipSegment; it is deleted
        // only after the video has been encoded, and is kept on error.
        FileUtils.deleteFile(ref.element)
        emitter.onNext(info)
        emitter.onComplete()
    }

    override fun onExtraInfo(code: Int, extraInfo: String?) {
    }
}
