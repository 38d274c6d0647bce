/*
 * An RxJava mapping function that takes a video path, grabs its frame at time zero with
 * MediaMetadataRetriever, writes it to the fixed output path as JPEG or PNG at quality 100, and
 * returns that path.
 */
package com.template.share.media

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.template.util.BitmapUtil
import io.reactivex.functions.Function

class FrameSaver(private val saveAsJpeg: Boolean, private val outputFile: String): Function<String, String>{
    override fun apply(videoInputPath: String): String  = with(videoInputPath) {

        val retriever = MediaMetadataRetriever()
        try {
        retriever.setDataSource(videoInputPath)
        val bitmap = retriever.getFrameAtTime(0L)
        if (saveAsJpeg) {
            BitmapUtil.saveBitmap(bitmap, outputFile, 100, Bitmap.CompressFormat.JPEG)
        } else {
            BitmapUtil.saveBitmap(bitmap, outputFile, 100, Bitmap.CompressFormat.PNG)
        }
        } finally {
            // The release runs even if setDataSource or saving throws, so the retriever is freed
            // on every path, and the exception still reaches the stream.
            retriever.release()
        }
        outputFile
    }

}
