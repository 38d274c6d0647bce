/*
 * Wraps a transcoder behind the if_ interface and forwards the listener, paths, start and
 * duration, and transcode calls to it. The transcoder is picked at construction from the
 * music_crop_mp3 setting. With that setting on and an mp3 input, setPath sends output to an .mp3
 * path instead. onEnd then brings the two paths together before the caller hears about the end.
 * onEnd reads the paths stored by setPath, so setPath must run before transcode.
 */
package com.template.list.music.transcode

import com.zalsaza.api.do_.if_
import com.zalsaza.api.do_.new_
import com.zalsaza.for_.for_
import com.zalsaza.toolbox.for_.do_
import com.zalsaza.toolbox.int_.int_
import tv.athena.config.manager.AppConfig
import tv.athena.klog.api.KLog
import java.io.File

/**
 * 包装一层转码wrapper，在需要时对原始文件做转码为mp3的操作
 */
class AudioTranscodeWrapper : if_() {
    /**
     * Read once per instance, with true as the default. It decides both the transcoder type and
     * whether setPath reroutes output to an mp3 path.
     */
    private val cropMp3Enabled = AppConfig.getBoolean("music_crop_mp3", true)
    private var transcoder: for_ =
        if (cropMp3Enabled) FfmpegTranscoder() else for_()
    /**
     * Set only after transcoder.transcode() returns; onEnd measures its logged cost from this
     * value.
     */
    private var startTime = 0L
    /**
     * Both paths start empty, so if setPath never ran they compare equal and onEnd takes no extra
     * step.
     */
    private var originOutputPath = ""
    private var outputFilePath = ""

    override fun setMediaListener(listener: new_) {
        // Wraps the caller's listener so that each callback is logged and onEnd can reconcile the
        // paths before passing the end on.
        transcoder.setMediaListener(object : new_{
            override fun onProgress(progress: Float) {
                listener.onProgress(progress)
                KLog.i("AudioTranscodeWrapper", "onProgress $progress")
            }

            override fun onExtraInfo(code: Int, info: String?) {
                KLog.i("AudioTranscodeWrapper", "onExtraInfo $code $info")
                listener.onExtraInfo(code, info)
            }

            override fun onError(errno: Int, msg: String?) {
                KLog.i("AudioTranscodeWrapper", "onError $errno $msg")
                listener.onError(errno, msg)
            }

            override fun onEnd() {
                //如果输出文件和原始文件路径不同，则需要拷贝outputFile到原始的outputFile上
                if(outputFilePath != originOutputPath){
                    do_.vicus(outputFilePath, originOutputPath)
                    KLog.i("AudioTranscodeWrapper", "copy file when end from:$outputFilePath to:$originOutputPath")
                }
                // The outer listener hears onEnd once the original output path holds the result.
                listener.onEnd()
                KLog.i("AudioTranscodeWrapper", "onEnd cost:${System.currentTimeMillis() - startTime}")
            }
        })
    }

    override fun do__4(
        start: Double,
        duration: Double
    ) {
        transcoder.do__4(start, duration)
    }

    override fun setPath(
        inputPath: String,
        outputPath: String
    ) {
        originOutputPath = outputPath
        // Without cropping, or for input that is not mp3, the caller's path is used as is, so the
        // two paths match and onEnd skips the copy.
        if (!cropMp3Enabled || !inputPath.endsWith(".mp3")) {
            outputFilePath = outputPath
        }else{
            //输入为mp3文件时，输出路径改为mp3
            outputFilePath = outputPath.replace(".wav", ".mp3")
            // The file is created empty if it is absent; the -y flag lets ffmpeg overwrite it
            // later.
            File(outputFilePath).let {
                if (!it.exists()) {
                    it.createNewFile()
                }
            }
        }
        transcoder.setPath(inputPath, outputFilePath)
        KLog.i("AudioTranscodeWrapper", "setPath originOutputPath: $originOutputPath , outputFilePath: $outputFilePath")
    }

    override fun transcode() {
        KLog.i("AudioTranscodeWrapper", "transcode")
        transcoder.transcode()
        startTime = System.currentTimeMillis()
    }

    /**
     * Keeps its own copy of the paths and times it receives through the overridden setters, and
     * builds an ffmpeg command from them in execute.
     */
    class FfmpegTranscoder : for_() {
        private var outputPath = ""
        private var inputPath = ""
        private var startSeconds = 0.0
        private var durationSeconds = 0.0

        override fun execute(): Boolean {
            do_.createFile(outputPath)
            // Both do_ checks must be true; otherwise execute returns false and ffmpeg never runs.
            var isSuccessed = do_.aW(inputPath) && do_.aU(outputPath)
            if (isSuccessed) {
                //如果输入文件和输出文件都是mp3，需要用 -acodec copy -max_muxing_queue_size 1024 保持codec
                val cmd = if (outputPath.endsWith(".mp3") && inputPath.endsWith(".mp3")) {
                    "ffmpeg -y -i \"${inputPath}\" -acodec copy -ar 44100 -strict -2 -vn -max_muxing_queue_size 1024 -ss $startSeconds -t $durationSeconds \"${outputPath}\""
                } else {
                    "ffmpeg -y -i \"${inputPath}\" -ar 44100 -strict -2 -ss $startSeconds -t $durationSeconds \"${outputPath}\""
                }
                isSuccessed = executeCmd(cmd)
                int_.info(this, "audioTranscode isSuccessed:$isSuccessed")
            }
            return isSuccessed
        }

        override fun do__4(
            start: Double,
            duration: Double
        ) {
            // The base class still gets the values, and the copies kept here fill -ss and -t.
            super.do__4(start, duration)
            startSeconds = start
            durationSeconds = duration
        }

        override fun setPath(
            inputPath: String,
            outputPath: String
        ) {
            super.setPath(inputPath, outputPath)
            this.outputPath = outputPath
            this.inputPath = inputPath
        }
    }
}
