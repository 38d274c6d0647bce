package com.template.edit.videoeditor.export

import io.reactivex.functions.Consumer
import java.io.File

/**
 * Wraps the extracted frame path in a File for the listener. With a null listener the result is
 * dropped.
 */
internal class FrameExtractConsumer(private val listener: IVideoWatermarkService.Listener?) : Consumer<String> {

    override fun accept(frameFilePath: String) {
        notifyFrame(frameFilePath)
    }

    private fun notifyFrame(frameFilePath: String?) {
        listener?.onFileReady(File(frameFilePath))
    }
}
