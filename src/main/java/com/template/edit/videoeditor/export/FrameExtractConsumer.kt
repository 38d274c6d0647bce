/*
 * Wraps an extracted frame's path in a File and passes it to the export listener's onSuccess; with
 * a null listener the path is dropped.
 */
package com.template.edit.videoeditor.export

import com.template.share.service.IVideoWatermarkService
import io.reactivex.functions.Consumer
import java.io.File

internal class FrameExtractConsumer(private val listener: IVideoWatermarkService.ExportListener?) : Consumer<String> {

    override fun accept(frameFilePath: String) {
        notifyFrame(frameFilePath)
    }

    private fun notifyFrame(frameFilePath: String?) {
        listener?.onSuccess(File(frameFilePath))
    }
}
