/*
 * Finds the times where a video's picture changes. The subscriber clears jpgDir and has the
 * converter write downscaled images of videoPath into it. When the converter ends, it compares
 * each image with the one before and records the time of each image that differs. Callers set
 * videoPath and jpgDir before subscribing. Nothing here clears frameTimes, so reusing one
 * generator appends to earlier results.
 */
package com.template.edit.videoeditor.cropper

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.template.util.FileUtil
import com.template.util.log.MLog
import com.zalsaza.api.do_.class_
import com.zalsaza.api.do_.else_
import com.zalsaza.api.do_.new_

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

import java.io.File

internal class ThumbnailGenerator() {
    var videoPath = ""
    var jpgDir = ""
    private var frameInterval = 0.0f
    private var frameTimes = ArrayList<Float>()
    private var TAG = ""

    /**
     * Counts positions whose ARGB ints match exactly, reading one row at a time so only two row
     * buffers are held. Frames count as similar when more than 70% of pixels match, for example
     * 7,001 of 10,000. Null or differently sized bitmaps are never similar, and a zero-size pair
     * gives 0/0, which is NaN, so it also returns false.
     */
    fun isSimilarFrame(first: Bitmap?, second: Bitmap?): Boolean {
        if (first == null || second == null) {
            return false
        }
        if (first.width != second.width || first.height != second.height) {
            return false
        }
        var equalPixNum = 0
        var diffPixNum = 0
        val rowFirst = IntArray(first.width)
        val rowSecond = IntArray(second.width)
        for (i in 0..first.height - 1) {
            first.getPixels(rowFirst, 0, first.width, 0, i, first.width, 1)
            second.getPixels(rowSecond, 0, second.width, 0, i, second.width, 1)
            for (j in 0..first.width - 1) {
                if (rowFirst[j] == rowSecond[j]) {
                    equalPixNum++
                } else {
                    diffPixNum++
                }
            }
        }
        if (equalPixNum.toDouble() / (equalPixNum + diffPixNum) > 0.7) {
            return true
        }
        return false
    }

    internal class ThumbnailSubscriber<T>(generator: ThumbnailGenerator) : ObservableOnSubscribe<ArrayList<Float>> {

        private val generator = generator

        override fun subscribe(emitter: ObservableEmitter<ArrayList<Float>>) {
            FileUtil.deleteDirWithFile(generator.jpgDir, true)
            val videoInfo = else_.this__3(generator.videoPath, false)
            // An eighth of the source size, integer-divided: 1920x1080 gives 240 and 135.
            val width = videoInfo.width / 8
            val height = videoInfo.height / 8

            val duration = videoInfo.bKV

            val converter = class_()

            converter.setPath(generator.videoPath, generator.jpgDir)
            converter.X("img_")

            // Four images a second, so consecutive images lie a quarter of a second apart.
            generator.frameInterval = 0.25f
            converter.cL((4 * duration).toInt())
            converter.adsum(width, height)
            converter.cM(90)
            converter.setMediaListener(object : new_ {

                override fun onProgress(progress: Float) {
                }

                override fun onExtraInfo(code: Int, errMsg: String) {
                }

                override fun onEnd() {
                    var preBitmap: Bitmap? = null
                    var currentBitmap: Bitmap?

                    val options: BitmapFactory.Options = BitmapFactory.Options()

                    // Files are sorted by path name, so image order follows name order. The image
                    // at a given index maps to index times 0.25; for example, index 8 gives 2.0.
                    // The first image has no predecessor and is never recorded.
                    File(generator.jpgDir).listFiles().sortedArray()
                            .forEachIndexed { index, file ->
                                currentBitmap = BitmapFactory.decodeFile(file.absolutePath, options)
                                if (preBitmap != null) {
                                    if (!generator.isSimilarFrame(preBitmap, currentBitmap)) {
                                        generator.frameTimes.add(index * generator.frameInterval)
                                    }
                                }
                                // Each image is compared with its immediate predecessor, not with
                                // the last recorded change, so a slow drift across many images can
                                // go unrecorded.
                                preBitmap = currentBitmap
                            }
                    // Releasing before emitting frees the converter even if a downstream handler
                    // throws.
                    converter.release()
                    emitter.onNext(generator.frameTimes)
                    emitter.onComplete()
                }

                override fun onError(errorCode: Int, error: String) {
                    converter.release()
                    MLog.error(generator.TAG, "ffmpeg fail:" + error)
                    // A converter error is only logged. The list gathered so far is still emitted
                    // and the stream completes normally, so subscribers see no error signal.
                    emitter.onNext(generator.frameTimes)
                    emitter.onComplete()
                }
            })
            // The listener is attached before this call, so its callbacks are in place when
            // results arrive.
            converter.abesse(0, (duration * 1000).toInt())
        }
    }
}
