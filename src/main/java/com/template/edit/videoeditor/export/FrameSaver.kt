/*
 * A Flowable map step that takes the video frame at time zero and writes it at quality 100 as a
 * JPEG or a PNG, then returns the output path it was built with.
 */
package com.template.edit.videoeditor.export

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.template.util.BitmapUtil
import io.reactivex.functions.Function
import java.io.IOException

class FrameSaver(private val isJpeg: Boolean, private val outputFile: String) :
    Function<String, String> {
    @Throws(IOException::class)
    override fun apply(inputPath: String): String {
        return saveFrame(inputPath)
    }

    @Throws(IOException::class)
    fun saveFrame(inputPath: String): String {
        val r = MediaMetadataRetriever()
        try {
            r.setDataSource(inputPath)
            val bitmap: Bitmap? = r.getFrameAtTime(0)
            if (isJpeg) {
                BitmapUtil.saveBitmap(bitmap, outputFile, 100, Bitmap.CompressFormat.JPEG);
            } else {
                BitmapUtil.saveBitmap(bitmap, outputFile, 100, Bitmap.CompressFormat.PNG);
            }
        } finally {
            // Release runs even when setDataSource, frame retrieval or saving throws, so the
            // retriever is freed before the exception leaves the map.
            r.release()
        }
        return outputFile
    }
}
