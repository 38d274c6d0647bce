/*
 * Copies a component's recorded video into the resource path of each camera effect in its input
 * bean, as one step of a component chain. When there is no video, prepareCameraFiles forwards at
 * once. Otherwise it deletes and copies each target on the IO pool, then posts forward to the main
 * thread. A failed copy reports the error and skips forward. GifConvertListener also uses handler
 * and gifConverter.
 */
package com.template.edit.videoeditor.component

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.template.edit.R
import com.template.edit.videoeditor.bean.VideoEditOptions
import com.template.edit.videoeditor.media.VideoEditException
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.util.FfmpegHelper
import com.template.edit.videoeditor.util.VideoFileUtil
import com.template.util.FileUtil
import com.template.util.log.MLog
import com.template.util.taskexecutor.YYTaskExecutor
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException

class InputCameraHandler(
    private val context: Context,
    var inputResourcePath: String
) : ComponentChain<BaseComponent<*>>() {
    /**
     * This handler runs on the main looper, and work that finishes on the IO pool or in conversion
     * callbacks is posted here before the chain moves on.
     */
    internal val handler: Handler = Handler(Looper.getMainLooper())

    internal var gifConverter: FfmpegHelper? = null


    /**
     * The cast throws ClassCastException for any component that is not a CameraEffectComponent.
     */
    override fun process(component: BaseComponent<*>, listener: ComponentListener) {
        prepareCameraFiles(component as CameraEffectComponent, listener)
    }

    /*  inputBean: 存储着多个相机effect的信息  */
    fun prepareCameraFiles(component: CameraEffectComponent, listener: ComponentListener) {
        val inputBean: InputBean = component.getInputBean()
        val videoPath: String? = component.getValue()

        // With no video, the chain forwards straight away on the caller's thread.
        if (videoPath == null) {
            forward(component, listener)
            return
        }
        YYTaskExecutor.getIOThreadPool().execute {
            // 逐个处理相机特效，一共有几个就处理几个
            inputBean.multiCameraInfo.forEach { camera ->
                //获取当前特效对应的资源
                val target = File(
                    VideoEditOptions.getResAbsolutePath(
                        inputResourcePath,
                        camera.outputPath
                    )
                )

                Log.d(TAG, "target: ${target.absolutePath} | videoPath: ${videoPath}")

                //首先确保target文件不存在
                target.let {
                    // The delete result is only logged, and the copy runs whether or not the
                    // delete succeeded.
                    val delete = FileUtil.deleteFile(it)
                    MLog.w(TAG, "delete file success = $delete")
                }
                // Because forEach is inline, return@execute leaves the whole IO task, not just
                // this element. For example, with two camera entries where the second copy fails,
                // the first target stays copied and forward is never posted.
                if (!this.copyVideoFile(component, listener, videoPath, target)) return@execute

            }
            handler.post { forward(component, listener) }
        }
    }


    private fun copyVideoFile(
        component: CameraEffectComponent,
        listener: ComponentListener,
        videoPath: String,
        target: File
    ): Boolean {
        try {
            val source = File(videoPath)
            ///复制相机视频到输出路径

            VideoFileUtil.copyFile(source, target)
            MLog.w(TAG, "copy file from : ${source.absolutePath} to : ${target.absolutePath}")

            // Success returns true and the chain is forwarded once on the main thread after every
            // copy, while the error branches below call the listener directly on the IO thread.
            return true
        } catch (e: FileNotFoundException) {
            // FileNotFoundException is caught before IOException, its superclass, so the suffixes
            // (1), (2) and (3) tell the three kinds of failure apart.
            listener.onError(
                component,
                VideoEditException((context.getString(R.string.video_ex_copy_video_fail) + "(1)"), e)
            )
        } catch (e: IOException) {
            listener.onError(
                component,
                VideoEditException((context.getString(R.string.video_ex_copy_video_fail) + "(2)"), e)
            )
        } catch (e: Exception) {
            listener.onError(
                component,
                VideoEditException((context.getString(R.string.video_ex_copy_video_fail) + "(3)"), e)
            )
        }
        return false
    }

    companion object {
        private const val TAG = "InputCameraHandler"
    }
}
