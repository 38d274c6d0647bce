package com.template.edit.videoeditor.export

import io.reactivex.functions.Consumer

/**
 * Passes the failure to the listener, if any, then prints the stack trace.
 */
internal class FrameExtractErrorConsumer(private val listener: IVideoWatermarkService.Listener?) : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {
        listener?.onError(throwable)
        throwable.printStackTrace()
    }
}
