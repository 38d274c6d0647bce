/*
 * Turns a video path into a cover image file. FrameExtractor is an RxJava map function that takes
 * the frame at time 0 with MediaMetadataRetriever. It writes that frame to outputPath at quality
 * 100 as JPEG or PNG, then returns outputPath.
 */
package com.bi.media.thumb

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import com.template.util.BitmapUtil
import io.reactivex.functions.Function

/**
 * MediaMetadataRetriever提取的coverPath
 */
class ThumbnailConstants {

    /**
     * MediaMetadataRetriever提取首帧图
     * T就是videoPath
     * R就是outputPath更改为封面文件的路径
     */
    internal class FrameExtractor<T, R>(val isJpeg: Boolean, val outputPath: String): Function<T, R> {

        override fun apply(it: T): R {
            val mmr = MediaMetadataRetriever()
            try {
            // The input must be a String path; any other T fails this cast with
            // ClassCastException.
            mmr.setDataSource(it as String)
            val frame = mmr.getFrameAtTime(0)
            if (isJpeg) {
                BitmapUtil.saveBitmap(frame, outputPath, 100, Bitmap.CompressFormat.JPEG)
            } else {
                BitmapUtil.saveBitmap(frame, outputPath, 100, Bitmap.CompressFormat.PNG)
            }
            } finally {
                // Runs even when setDataSource or saving throws, so the retriever is released
                // either way.
                mmr.release()
            }
            return outputPath as R
        }
    }

}
