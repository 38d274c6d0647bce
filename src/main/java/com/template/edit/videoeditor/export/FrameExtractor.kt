/*
 * Writes the first frame of a video to an image file and emits that file's path. extractFrame only
 * builds a timestamped path under external storage and hands off to extractFrameTo, which runs
 * FrameSaver inside a Flowable.
 */
package com.template.edit.videoeditor.export

import android.os.Environment
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class FrameExtractor {

    fun extractFrame(type: String, inputPath: String): Flowable<String> {
        val jpeg = type.endsWith("jpg") || type.endsWith("jpeg")
        var tempImage =
            Environment.getExternalStorageDirectory()
                .toString() + "/biugo/.output/record/temp_image_" + System.currentTimeMillis()
        // The extension follows the type suffix, so "jpg" or "jpeg" gives .jpg and anything else
        // gives .png.
        if (jpeg) {
            tempImage += ".jpg"
        } else {
            tempImage += ".png"
        }
        return extractFrameTo(type, inputPath, tempImage)
    }

    fun extractFrameTo(
        type: String,
        inputPath: String,
        outputFile: String
    ): Flowable<String> {
        // The parent directory is created on the calling thread before any subscription, while the
        // encoding is chosen from the output file's extension.
        val jpeg = outputFile.endsWith("jpg") || outputFile.endsWith("jpeg")
        val parentFile = File(outputFile).parentFile
        if (!parentFile.exists()) {
            parentFile.mkdirs()
        }
        // Decoding and saving run on the io scheduler, and the path is delivered on the main
        // thread.
        return Flowable.just(inputPath)
            .map(FrameSaver(jpeg, outputFile))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
