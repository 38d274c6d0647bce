/*
 * Handles the true/false result of clipping an effect's background video. On success, the clipped
 * file takes the background's path and the flow passes to SmartClipVideoTask.applyVideoEffect,
 * which later ends the emitter. On failure, the backed-up background is restored and the emitter
 * is ended with an error.
 */
package com.template.edit.videoeditor.cropper

import com.template.edit.videoeditor.cropper.SmartClipVideoTask.Companion.TAG
import com.template.util.log.MLog
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer
import tv.athena.util.file.FileUtils

internal class BackgroundClipListener(private val backgroundPath: String,
        private val clipPath: String,
        private val task: SmartClipVideoTask,
        private val info: ClipVideoInfo,
        private val emitter: ObservableEmitter<ClipVideoInfo>) : Consumer<Boolean> {

    override fun accept(t: Boolean) {
        onBackgroundClipDone(t)
    }

    fun onBackgroundClipDone(t: Boolean) {
        MLog.w(TAG, "clip background video : $t")
        if (t) {
            FileUtils.deleteFile(backgroundPath)
            // The old background is deleted first, so the move can place the clipped video at the
            // same path that applyVideoEffect reads.
            FileUtils.moveFile(clipPath, backgroundPath)
            task.applyVideoEffect(info, emitter)
        } else {
            task.restoreBackupVideo(info)
            emitter.onError(Throwable("clip fail"))
            emitter.onComplete()
        }
    }
}
