/*
 * When run, clears all audio files from the model's recorder, then sets cameraInfo's background
 * music on it if there is any.
 */
package com.template.edit.videoeditor.record.base

import com.template.edit.videoeditor.pojo.InputBean

class BackgroundMusicRunnable(private val model: BaseRecordModel,private val cameraInfo: InputBean.CameraInfo) : Runnable{
    override fun run() {
        model.videoRecord.removeAllAudioFile()
        if(cameraInfo.backgroundMusic != null){
            model.videoRecord.setBackgroundMusic(cameraInfo.backgroundMusic,0, -1L,
                true, 0)
        }
    }

}
