/*
 * Passes an extraction error to the export listener's onError when one is set, and always prints
 * the stack trace.
 */
package com.template.edit.videoeditor.export

import com.template.share.service.IVideoWatermarkService
import io.reactivex.functions.Consumer

internal class FrameExtractErrorConsumer(private val listener: IVideoWatermarkService.ExportListener?) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        listener?.onError(throwable)
        throwable.printStackTrace()
    }
}
