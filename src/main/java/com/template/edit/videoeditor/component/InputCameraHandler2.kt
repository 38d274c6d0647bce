/*
 * Copies each input file of an open-camera component into the template's resource folder, one file
 * per camera-info entry, and then passes the component on down the chain. process casts the
 * generic component and hands it to processComponent. For each entry, that method finds the target
 * path under inputResourcePath, deletes any old file there, and then either copies the input or
 * redraws a jpg as a png with its near-white pixels removed. Any failure goes to listener.onError
 * and ends the walk, while the inner callback posts its results to the main thread and clears the
 * shared converter.
 */
package com.template.edit.videoeditor.component

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import com.template.edit.R
import com.template.edit.videoeditor.bean.VideoEditOptions
import com.template.edit.videoeditor.media.VideoEditException
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.util.FfmpegHelper
import com.template.edit.videoeditor.util.VideoFileUtil
import com.template.util.FileUtil
import com.template.util.log.MLog
import com.zalsaza.api.do_.new_
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

class InputCameraHandler2(
    private val context: Context,
    private val inputResourcePath: String
) : ComponentChain<BaseComponent<*>>() {
    /**
     * Shared with GifConvertCallback, which releases it and sets it to null on both end and error.
     */
    private var converter: FfmpegHelper? = null
    /**
     * Bound to the main looper, so callback results reach the listener and the chain on the main
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun process(component: BaseComponent<*>, listener: ComponentListener) {
        // The cast throws ClassCastException if the chain hands this handler any other component
        // type.
        processComponent(component as InputOpenCameraComponent, listener)
    }

    fun processComponent(inputComponent: InputOpenCameraComponent, listener: ComponentListener) {
        val inputBean = inputComponent.inputBean
        val videoPaths = inputComponent.getVideoList()
        // With no input paths, nothing is deleted or written and the component moves on unchanged.
        if(videoPaths.isEmpty()) {
            //todo 添加错误显示
            forward(inputComponent, listener)
            return
        }

        val multiCameraInfo = inputComponent.inputBean.multiCameraInfo
        // Entries pair with videoPaths by index; the chain moves on once after every entry is
        // written, or stops at the first entry that reports onError.
        multiCameraInfo?.forEachIndexed { index, bean ->
            val destVideoPath =
                VideoEditOptions.getResAbsolutePath(inputResourcePath, bean.outputPath)

            val destFile = File(destVideoPath)
            // Deleting first means an entry with no usable input path leaves no old output behind.
            FileUtil.deleteFile(destFile)

            // Extra entries beyond the list of paths get null here and are skipped after their
            // target was deleted.
            val videoPath: String? = videoPaths.getOrNull(index)
            if (videoPath != null && videoPath != "") {
                val isPng2Jpg = isJpgToPngPair(File(videoPath), destFile)
                // Both tests must pass to convert, so a jpg going to a png slot without needAlpha
                // is copied byte for byte.
                if (isPng2Jpg && bean.needAlpha) {
                    try {
                        convertJpgToPng(File(videoPath), destFile)
                    } catch (e: Exception) {
                        listener.onError(
                            inputComponent, VideoEditException(
                                context.getString(R.string.video_ex_copy_video_fail) + "(3)",
                                e
                            )
                        )
                        // This return is non-local from the inline forEachIndexed lambda, so it
                        // exits processComponent and forward is skipped.
                        return
                    }
                } else if (!copyInputFile(inputComponent,listener,inputBean,File(videoPath),destFile)) {
                    return
                }
            }
        }
        forward(inputComponent, listener)

    }

    /**
     * Returns true on success, and false once the error has been reported. FileNotFoundException
     * must be caught before IOException because it is a subclass, which keeps its suffix at (1).
     */
    private fun copyInputFile(
        component: InputOpenCameraComponent,
        listener: ComponentListener,
        inputBean: InputBean,
        inputFile: File,
        destFile: File
    ): Boolean {
        try {
            VideoFileUtil.copyFile(inputFile, destFile)
            return true


        } catch (e: FileNotFoundException) {
            listener.onError(
                component, VideoEditException(
                    context.getString(R.string.video_ex_copy_video_fail) + "(1)",
                    e
                )
            )
        } catch (e: IOException) {
            listener.onError(
                component, VideoEditException(
                    context.getString(R.string.video_ex_copy_video_fail) + "(2)",
                    e
                )
            )
        } catch (e: Exception) {
            listener.onError(
                component, VideoEditException(
                    context.getString(R.string.video_ex_copy_video_fail) + "(3)",
                    e
                )
            )
        }
        return false
    }

    /**
     * The match ignores case, so "in/a.JPG" paired with "out/b.png" gives true, and "a.jpeg" gives
     * false.
     */
    private fun isJpgToPngPair(inputFile: File, destFile: File): Boolean {
        val extension: String = dexterum(inputFile.absolutePath) ?: ""
        if ("jpg".equals(extension, ignoreCase = true)) {
            val extension = dexterum(destFile.absolutePath) ?: ""
            return "png".equals(extension, ignoreCase = true)
        }
        return false
    }
    private fun convertJpgToPng(inputFile: File, destFile: File) {
        val options: BitmapFactory.Options = BitmapFactory.Options()
        var bitmap: Bitmap? = BitmapFactory.decodeFile(inputFile.absolutePath, options)

        // If the file cannot be decoded as an image, the raw bytes are copied instead.
        if (bitmap == null) {
            VideoFileUtil.copyFile(inputFile, destFile)
            return
        }

        // A new ARGB_8888 bitmap starts fully transparent, so a pixel that is skipped stays clear.
        val resultBitmap: Bitmap =
            Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)

        // near-white pixels are left transparent
        for (x in 0 until resultBitmap.width) {
            for (y in 0 until resultBitmap.height) {
                val pixel = bitmap.getPixel(x, y)
                val red = Color.red(pixel)
                val green = Color.green(pixel)
                val blue = Color.blue(pixel)
                // All three channels must be above 240, so (245, 250, 241) is dropped while (245,
                // 250, 240) is kept with its source alpha.
                if (red > 240 && green > 240 && blue > 240) {
                } else {
                    resultBitmap.setPixel(x, y, pixel)
                }
            }
        }

        var out: OutputStream? = null
        try {
            out = FileOutputStream(destFile)
            resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        } catch (e: Exception) {
            // If writing fails, the original jpg bytes are written to the png path so that a file
            // still exists.
            VideoFileUtil.copyFile(inputFile, destFile)
            MLog.error("InputOpenCameraHandler", "jpg2Png fail", e)
        } finally {
            out?.close()
        }
    }
    fun dexterum(fileName: String): String? {
        val lastDotIndex = fileName.lastIndexOf(".")
        // "a.b.jpg" gives "jpg", while ".png", with its dot at index 0, and names with no dot give
        // null.
        return if (lastDotIndex > 0) fileName.substring(lastDotIndex + 1) else null
    }

    /**
     * An inner class so it can reach handler, converter and forward.
     */
    private inner class GifConvertCallback(
        private val listener: ComponentListener,
        private val component: InputOpenCameraComponent
    ) :
        new_ {
        override fun onProgress(progressRate: Float) {
        }

        override fun onEnd() {
            handler.post {
                converter?.release()
                converter = null
                //todo 添加错误显示
                forward(component, listener)
            }
        }

        override fun onError(errorCode: Int, s: String) {
            handler.post {
                listener.onError(
                    component,
                    VideoEditException("视频转gif失败($errorCode)," + s,
                        "failed to convert image to video:" + converter?.lastCommand)
                )
                converter?.release()
                converter = null
            }
        }

        override fun onExtraInfo(i: Int, errMsg: String) {
        }
    }
}
