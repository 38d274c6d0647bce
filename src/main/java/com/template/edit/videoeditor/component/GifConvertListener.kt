/*
 * Hands the result of a conversion callback back to the camera handler's main-thread handler. Both
 * end callbacks release the handler's shared gifConverter and set it to null. An error goes to the
 * listener as a VideoEditException, and a normal end continues the chain through forward.
 */
package com.template.edit.videoeditor.component

import com.template.edit.videoeditor.media.VideoEditException
import com.zalsaza.api.do_.new_

internal class GifConvertListener(
    private val cameraHandler: InputCameraHandler,
    private val inputComponent: CameraEffectComponent,
    private val listener: ComponentListener
) : new_ {

    override fun onError(errorCode: Int, errorMessage: String) {
        cameraHandler.handler.post {
            listener.onError(
                inputComponent,
                VideoEditException(
                    "视频转gif失败(${errorCode})," + errorMessage,
                    "failed to convert video to gif:" + cameraHandler.gifConverter?.lastCommand
                )
            )
            cameraHandler.gifConverter?.release()
            cameraHandler.gifConverter = null
        }
    }

    override fun onEnd() {
        cameraHandler.handler.post {
            cameraHandler.gifConverter?.release()
            cameraHandler.gifConverter = null
            cameraHandler.forward(inputComponent, listener)
        }
    }

    override fun onExtraInfo(code: Int, errMsg: String) {
    }

    override fun onProgress(progress: Float) {
    }
}
