/*
 * Receives converter callbacks from a GIF conversion run by FfmpegHelper and reports the outcome
 * to one export listener. On end or on error the helper is released first, and then the result is
 * posted to the main thread. Success sends a File for the output path, and an error sends a
 * Throwable built from the message. Progress and extra info are ignored.
 */
package com.template.edit.videoeditor.export

import com.template.share.service.IVideoWatermarkService
import com.template.edit.videoeditor.util.FfmpegHelper
import com.template.util.taskexecutor.YYTaskExecutor
import com.zalsaza.api.media.ConverterListener
import tv.athena.klog.api.KLog
import java.io.File

internal class VideoToGifListener(
        private val ffmpegHelper: FfmpegHelper,
        private val listener: IVideoWatermarkService.ExportListener?,
        private val outputPath: String
) : ConverterListener{
    override fun onProgress(progress: Float) {

    }

    override fun onError(errorType: Int, s: String) {
        ffmpegHelper.release()
        YYTaskExecutor.postToMainThread { listener?.onError(Throwable(s)) }
        KLog.w(TAG, "on error, code = $errorType, message = $s")
    }

    override fun onExtraInfo(what: Int, extral: String) {}

    override fun onEnd() {
        KLog.w(TAG, "video to gif finish.")
        ffmpegHelper.release()
        YYTaskExecutor.postToMainThread { listener?.onSuccess(File(outputPath)) }
    }

    companion object{
        private val TAG = "VideoWatermarkService"

    }

}
