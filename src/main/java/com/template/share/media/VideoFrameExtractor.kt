/*
 * Builds Flowables that extract a video's first frame into an image file off the main thread and
 * deliver the file path on the main thread. extractFrame picks a timestamped path under external
 * storage and delegates to extractFrameTo. extractFrameTo makes sure the parent folder exists and
 * maps the input path through FrameSaver.
 */
package com.template.share.media

import android.os.Environment
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class VideoFrameExtractor {


    /**
     * 取视频第一帧保存为临时图片，返回图片路径
     */
    fun extractFrame(type: String, inputPath: String): Flowable<String> {
        // The extension comes from type: a type ending in "jpg" or "jpeg" gives a .jpg file, and
        // anything else gives a .png file.
        val saveAsJpeg = type.endsWith("jpg") || type.endsWith("jpeg")
        val outputDir = Environment.getExternalStorageDirectory().toString() + "/biugo/.output/record/"
        val tempImageJpg = "$outputDir" + "temp_image_" + System.currentTimeMillis()
        return extractFrameTo(type, inputPath, if (saveAsJpeg) "$tempImageJpg.jpg" else "$tempImageJpg.png")
    }

    fun extractFrameTo(type: String, inputPath: String, outputFile: String): Flowable<String> {
        // The format is chosen again from the output file's own suffix, not from type, so callers
        // of extractFrameTo choose the format through the path.
        val saveAsJpeg = outputFile.endsWith("jpg") || outputFile.endsWith("jpeg")
        val outParent = File(outputFile).parentFile
        if (!outParent.exists()) {
            outParent.mkdirs()
        }
        // Nothing runs until the Flowable is subscribed; then FrameSaver executes on the io
        // scheduler and the path is delivered on the Android main thread.
        return Flowable.just(inputPath)
            .map(FrameSaver(saveAsJpeg, outputFile))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
