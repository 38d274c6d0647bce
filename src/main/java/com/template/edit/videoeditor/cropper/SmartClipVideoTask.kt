/*
 * Cuts a set of videos and images into clips of requested lengths on the io scheduler and emits
 * the finished list once. Each input is probed, each requested duration is assigned to an input,
 * and a random start is picked inside that input's share. Clips are then made one at a time,
 * blocking on a latch each time. Images with an effect are written into a resource folder whose
 * background video is clipped, overlaid and then restored from a backup. carryOver passes each
 * clip's measured overshoot on to the next clip, so clips must be made in sequence.
 */
package com.template.edit.videoeditor.cropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Environment
import android.util.Pair
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.util.EffectUtils
import com.template.edit.videoeditor.util.MediaTranscodeHelper
import com.template.edit.videoeditor.util.VideoUtils2
import com.template.util.AppCacheFileUtil
import com.template.util.FileUtil
import com.template.util.bitmap.BitmapUtils
import com.template.util.log.MLog
import com.zalsaza.api.common.CommonConfig
import com.zalsaza.api.config.ConverterInput
import com.zalsaza.api.process.ConverterListener
import com.zalsaza.api.process.VideoConverter
import com.zalsaza.api.process.VideoEffectConverter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import tv.athena.util.file.FileUtils
import tv.athena.util.file.MediaFileUtils
import java.io.File
import java.io.IOException
import java.util.Collections
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.internal.Ref

class SmartClipVideoTask(private val context: Context) {

    /**
     * Milliseconds by which the last produced clip ran longer than requested. It is subtracted
     * from the next clip's end before cutting and recomputed after, so it only has meaning between
     * clips made in sequence.
     */
    private var carryOver: Long = 0
    /**
     * Folder for all clip outputs. clipVideos deletes it at the start of every run, which removes
     * clips from an earlier run.
     */
    private val savePath = Environment.getExternalStorageDirectory().toString() + "/biugo/.clipvideo"

    /**
     * Chooses the clip strategy. Images are probed with duration 0 and are always cut from 0.
     */
    enum class InputMediaType {
        TYPE_VIDEO,
        TYPE_IMAGE
    }

    /**
     * config.inputList holds media paths and config.clipList holds durations in ms. inputBean
     * supplies image effects, and resPath is the resource folder prefix. The emitted list can be
     * shorter than clipList when a duration matches no clip or a clip fails.
     */
    fun clipVideos(config: ClipConfig, inputBean: InputBean?, resPath: String?): Observable<ArrayList<ClipVideoInfo>> {
        return Observable.create<ArrayList<ClipVideoInfo>> {
            val inputInfo = ArrayList<InputVideoInfo>()
            for (videoPath in config.inputList) {
                // Inputs that cannot be probed are dropped without notice, so only probed inputs
                // take part in the assignment.
                val input = probeMediaInfo(videoPath, config)
                if (input != null) {
                    inputInfo.add(input)
                    input.duration
                }
            }

            for (input in inputInfo) {
                MLog.w(TAG, "duration = ${input.duration}")
            }

            FileUtils.deleteDir(savePath)
            val clipList = ArrayList<ClipVideoInfo>()
            // Afterwards, each input's clipMap maps a clipList index to the duration assigned to
            // that input, and inputInfo holds the original inputs in their original order.
            distributeClipList(inputInfo, config.clipList)
            for (input in inputInfo) {
                var totalTime: Long = 0
                for ((_, value) in input.clipMap) {
                    totalTime += value
                }
                var lastPercent = 0f
                for ((key, value) in input.clipMap) {
                    // Each clip's share of the time assigned to this input; for example, 2000 and
                    // 3000 ms give shares 0.4 and 0.6.
                    val percent: Float = 1F * value / totalTime
                    val min: Int
                    val max: Int
                    // With min and max both 0, randomInt returns 0, so image clips cover (0,
                    // length); an image's duration of 0 would make the video formulas negative.
                    if (input.type == InputMediaType.TYPE_IMAGE) {
                        //图片从0开始裁剪
                        min = 0
                        max = 0
                    } else {
                        // If the assigned time fills the whole input, each clip may start anywhere
                        // in [0, duration - length] and clips may overlap. Otherwise the input is
                        // split into consecutive windows in proportion to the shares. For example,
                        // duration 10000 with clips 2000 and 3000 gives start ranges 0..2000 and
                        // 4000..7000, so each clip ends inside its own window.
                        if (totalTime >= (input.duration)) {
                            min = (0).toInt()
                            max = (input.duration - value).toInt()
                        } else {
                            min = (input.duration * lastPercent).toInt()
                            max = ((input.duration * (lastPercent + percent) - value).toInt())
                        }
                    }
                    val randStart: Int = randomInt(min, max)
                    // The output name is savePath plus a random number from 0 to 32767, the
                    // current millis and .mp4.
                    val clipVideoInfo = ClipVideoInfo(input,
                        Pair(randStart.toLong(), randStart + value),
                        savePath + File.separator
                                + randomInt(0, 32767)
                                + System.currentTimeMillis()
                                + ".mp4",
                        if (input.type == InputMediaType.TYPE_IMAGE) {
                            // Image clips get a random effect from inputBean; with no bean or an
                            // empty list, randomInt(0, -1) gives 0 and getOrNull returns null.
                            // Video clips never get an effect.
                            inputBean?.imageEffect?.getOrNull(randomInt(0, inputBean.imageEffect.size - 1))
                        } else {
                            null
                        }, resPath, key, config.clipList.size
                    )
                    clipList.add(clipVideoInfo)
                    lastPercent += percent
                }
            }

            // Sorted by ClipVideoInfo's own ordering, which decides which clip is taken first when
            // two have the same length.
            Collections.sort(clipList)

            val list = ArrayList<ClipVideoInfo>()
            val index = AtomicInteger()
            // Each requested duration, in order, takes the first remaining clip of that length,
            // which is then removed, so repeated durations each use a different clip. index gives
            // the 1-based order in which clips are made.
            for (clipDuration in config.clipList) {
                var deleteIndex = -1
                for (clipVideoInfo in clipList) {
                    // The range length is compared before updateCarryOver trims it, so it still
                    // equals the assigned duration.
                    if (clipDuration.toLong() == clipVideoInfo.clipRange.second - clipVideoInfo.clipRange.first) {
                        // The io thread blocks here until the clip's success or error callback
                        // counts down, because the next clip needs the carryOver measured from
                        // this one.
                        val latch = CountDownLatch(1)
                        clipVideoInfo.index = index.incrementAndGet()
                        // true shortens this clip's end by the pending overshoot; false afterwards
                        // restores the end and measures the new overshoot.
                        updateCarryOver(clipVideoInfo, true)
                        createClipObservable(clipVideoInfo, config).subscribe(ClipResultCollector(list, latch), ClipErrorHandler(latch))

                        try {
                            latch.await()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        updateCarryOver(clipVideoInfo, false)
                        deleteIndex = clipList.indexOf(clipVideoInfo)
                        break
                    }
                }
                if (deleteIndex >= 0) {
                    clipList.removeAt(deleteIndex)
                }
            }

            it.onNext(list)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
    }


    /**
     * Returns the container duration in ms, or 0 when the file cannot be read or has no duration
     * key. A result of 0 makes the next carryOver negative, and it is then clamped to 0.
     */
    private fun readDurationMs(path: String): Long {
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(path)
            return mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            mmr.release()
        }
        return 0L
    }

    private fun probeMediaInfo(path: String, config: ClipConfig): InputVideoInfo? {
        return if (MediaFileUtils.isImageFile(path)) {
            try {
                val opts = BitmapFactory.Options()
                // Only the bounds are decoded, so no pixels are allocated. An unreadable image
                // yields -1 sizes rather than null.
                opts.inJustDecodeBounds = true
                BitmapFactory.decodeFile(path, opts)
                InputVideoInfo(path, config.keepAudio, config.reversed, 0L, opts.outWidth, opts.outHeight, InputMediaType.TYPE_IMAGE)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            //video
            val mmr = MediaMetadataRetriever()
            try {
                mmr.setDataSource(path)
                // A missing metadata key makes !! throw; the catch then returns null and the input
                // is dropped.
                val duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!.toLong()
                var width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt()
                var height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()
                val rotateDegrees: Int = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!.toInt()
                // Width and height are swapped for rotated video so they match the displayed
                // frame; for example, 1920x1080 rotated 90 becomes 1080x1920.
                if (rotateDegrees == 90 || rotateDegrees == 270) {
                    val temp = width
                    width = height
                    height = temp
                }
                InputVideoInfo(path, config.keepAudio, config.reversed, duration, width, height, InputMediaType.TYPE_VIDEO)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            } finally {
                mmr.release()
            }
        }
    }

    /**
     * 按照裁剪时长分配视频
     */
    private fun distributeClipList(inputInfo: ArrayList<InputVideoInfo>, clipList: List<Long>) {
        // Each duration, in order, goes to the first unused input that can hold it. When none is
        // left, the pool is refilled with every image and every video at least that long, and the
        // assignment is retried once. For example, with A at 5000 ms, B at 2000 ms and durations
        // 3000, 1500 and 4000: A gets 3000, B gets 1500, and the refill holds only A, so A also
        // gets 4000. A duration that no input can hold stays unassigned.
        val inputL = ArrayList<Long>()
        inputL.addAll(clipList)
        // The original inputs are kept here because inputInfo is used up as a pool while durations
        // are assigned.
        val bakInputInfo = ArrayList<InputVideoInfo>()
        bakInputInfo.addAll(inputInfo)
        val clonedOriginInput = ArrayList<InputVideoInfo>()
        clonedOriginInput.addAll(inputInfo)
        var totalClip = 0L
        for (clip in inputInfo) {
            totalClip += clip.duration
        }
        for ((i, inputClip) in inputL.withIndex()) {
            if (!assignClip(inputInfo, clonedOriginInput, inputClip, i)) {
                //回滚
                for (input in bakInputInfo) {
                    if (input.type == InputMediaType.TYPE_IMAGE) {
                        inputInfo.add(input)
                        continue
                    }
                    if (input.duration >= inputClip) {
                        inputInfo.add(input)
                    }
                }
                assignClip(inputInfo, clonedOriginInput, inputClip, i)
            }
        }
        // Pool state is discarded; the caller sees the original inputs, now carrying their
        // clipMaps.
        inputInfo.clear()
        inputInfo.addAll(clonedOriginInput)
    }

    private fun assignClip(inputInfo: ArrayList<InputVideoInfo>,
                           clonedOriginInput: ArrayList<InputVideoInfo>,
                           inputClip: Long, index: Int): Boolean {
        // An image always accepts a duration, and a video accepts one no longer than itself. The
        // first match records the duration under index on its original entry and leaves the pool.
        // A false return leaves the pool unchanged.
        val iterator = inputInfo.iterator()

        while (iterator.hasNext()) {
            val input = iterator.next()
            if (input.type == InputMediaType.TYPE_IMAGE) {
                findByPath(input, clonedOriginInput)?.clipMap?.put(index, inputClip)
                iterator.remove()
                return true
            }

            if (inputClip <= (input.duration)) {
                findByPath(input, clonedOriginInput)?.clipMap?.put(index, inputClip)
                iterator.remove()
                return true
            }
        }
        return false
    }

    private fun findByPath(node: InputVideoInfo, clonedOriginInput: List<InputVideoInfo>): InputVideoInfo? {
        // Inputs are matched by path, so when two inputs share a path the first one receives the
        // assignment.
        for (origin in clonedOriginInput) {
            if (origin.path == node.path) {
                return origin
            }
        }
        return null
    }

    private fun randomInt(min: Int, max: Int): Int {
        // Both ends are inclusive; for example, min 2 and max 5 give 2 + floor(random*4), which
        // ranges over 2..5.
        return min + (Math.random() * (max - min + 1)).toInt()
    }

    private fun createClipObservable(clipInfo: ClipVideoInfo, config: ClipConfig): Observable<ClipVideoInfo> {
        // The work runs on the io scheduler and results arrive on the main thread. Images go to
        // runClipSegment. Videos that keep audio are transcoded, with audio dropped when reversed;
        // the rest are cut with the muxer using ms bounds.
        return Observable.create<ClipVideoInfo> { emitter ->
            val outputFile = File(clipInfo.outputPath)
            //给每个文件创建文件夹
            val parent = outputFile.parentFile
            // The parent folder is savePath, which clipVideos deleted, so it has to be recreated
            // before writing.
            if (!parent.exists()) {
                parent.mkdirs()
            }
            MLog.w(TAG, clipInfo.toString())
            if (clipInfo.inputInfo.type == InputMediaType.TYPE_IMAGE) {
                runClipSegment(clipInfo, config, emitter)
            } else if (clipInfo.inputInfo.keepAudio) {
                // Times are passed as start and length in seconds; for example, range (1500, 4500)
                // gives 1.5 and 3.0.
                MediaTranscodeHelper.Builder.create()
                        .setMediaTime((clipInfo.clipRange.first / 1000F), ((clipInfo.clipRange.second - clipInfo.clipRange.first) / 1000F))
                        .setPath(clipInfo.inputInfo.path, clipInfo.outputPath)
                        .setNoAudio(clipInfo.inputInfo.reversed)
                        .build()
                        .transcode()
                        .subscribe(object : Consumer<Boolean> {
                            override fun accept(t: Boolean) {
                                if (t) {
                                    emitter.onNext(clipInfo)
                                    emitter.onComplete()
                                } else {
                                    emitter.onError(Throwable("clip fail"))
                                }
                            }
                        })
            } else {
                try {
                    // This runs synchronously, so onNext is reached only after the muxer returns
                    // without an IOException.
                    VideoUtils2.genVideoUsingMuxer(clipInfo.inputInfo.path, clipInfo.outputPath, clipInfo.clipRange.first.toInt(), clipInfo.clipRange.second.toInt(),
                            !clipInfo.inputInfo.reversed, true, emitter)
                    emitter.onNext(clipInfo)
                    emitter.onComplete()
                } catch (e: IOException) {
                    emitter.onError(Throwable(e.message))
                    e.printStackTrace()
                }
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 校准裁切点
     */
    private fun updateCarryOver(clipVideo: ClipVideoInfo, pre: Boolean) {
        // When pre is true, the end is trimmed by carryOver if carryOver fits within the clip;
        // otherwise carryOver is reset and the range is kept. When pre is false, the end is
        // restored and the new overshoot is the real file length minus the requested length,
        // floored at 0. For example, with carryOver 200 and clip (1000, 4000), the clip is cut as
        // (1000, 3800); a 3100 ms result sets carryOver to 100, and a 2900 ms result sets it to 0.
        if (pre) {
            if (carryOver <= clipVideo.clipRange.second - clipVideo.clipRange.first) {
                clipVideo.clipRange = Pair(clipVideo.clipRange.first,
                        clipVideo.clipRange.second - carryOver)
            } else {
                carryOver = 0
            }
        } else {
            clipVideo.clipRange = Pair(clipVideo.clipRange.first,
                    clipVideo.clipRange.second + carryOver)
            val afterLength = readDurationMs(clipVideo.outputPath)
            carryOver = afterLength - (clipVideo.clipRange.second - clipVideo.clipRange.first)
            if (carryOver < 0) {
                carryOver = 0
            }
        }
    }

    /**
     * 处理单个截取片段的任务
     */
    private fun runClipSegment(clipInfo: ClipVideoInfo, config: ClipConfig, emitter: ObservableEmitter<ClipVideoInfo>) {
        // Without an effect, the image is scaled, or copied when scaling fails, into the temp
        // cache and encoded at 30 fps. With an effect, the image replaces the effect's picture,
        // the effect and background are shortened to the clip length, and applyVideoEffect renders
        // the result.
        MLog.w(TAG, "imageToVideo")
        val imageEffect = clipInfo.imageEffect
        if (imageEffect == null) {
            val dir = AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP).absolutePath
            val type = BitmapUtils.getMimeType(clipInfo.inputInfo.path)
            val temp = Ref.ObjectRef<String>()
            temp.element = "$dir.png"
            // The temporary name is the current millis inside the cache folder. PNG sources stay
            // PNG and every other type becomes JPEG.
            val pngPath = dir + File.separator + System.currentTimeMillis()
            if (type == Bitmap.CompressFormat.PNG) {
                temp.element = if (BitmapUtils.scaleImage2Png(clipInfo.inputInfo.path, "$pngPath.png", 1000, true)) {
                    "$pngPath.png"
                } else {
                    FileUtils.copyFile(clipInfo.inputInfo.path, "$pngPath.png")
                    "$pngPath.png"
                }
            } else {
                temp.element = if (BitmapUtils.scaleImage2Jpeg(clipInfo.inputInfo.path, "$pngPath.jpg", 1000, true)) {
                    "$pngPath.jpg"
                } else {
                    FileUtils.copyFile(clipInfo.inputInfo.path, "$pngPath.jpg")
                    "$pngPath.jpg"
                }
            }
            // Probing the scaled copy gives the size for the output video; if probing fails, the
            // original clipInfo and its size are used.
            val input = probeMediaInfo(temp.element, config)
            var compressedInfo: ClipVideoInfo? = null
            if (input != null) {
                compressedInfo = ClipVideoInfo(input, clipInfo.clipRange, clipInfo.outputPath, clipInfo.imageEffect, clipInfo.resPath, clipInfo.index, clipInfo.total)
            }
            val converter = VideoConverter(context)
            converter.setFrameRate(30F)

            converter.setMediaListener(ImageToVideoListener(emitter, temp, clipInfo))
            val finalInput = compressedInfo ?: clipInfo
            MLog.w(TAG, "${"使用压缩后的图片"}$finalInput 进行裁剪")
            // Images start at 0, so clipRange.second is the clip length; 3000 ms becomes 3.0
            // seconds of still frames.
            converter.setInputs(listOf(ConverterInput(finalInput.inputInfo.path, finalInput.clipRange.second / 1000f)))
            converter.setOutputSize(finalInput.inputInfo.width, finalInput.inputInfo.height)
            converter.setOutputFile(finalInput.outputPath)
            converter.execute()
        } else {
            // The original background is copied aside first, so it can be put back after the clip
            // succeeds or fails.
            backupVideo(clipInfo)

            val outputPath = clipInfo.resPath + imageEffect.imagePath
            val pictureType = BitmapUtils.getMimeType(outputPath)

            MLog.w(TAG, "replaceImage = $outputPath")
            // The old picture is removed so that only the newly scaled input is left at the
            // effect's image path.
            FileUtil.deleteFile(outputPath)

            //如果rec文件中有宽高，取rec文件的宽高
            val inputImgType = BitmapUtils.getMimeType(clipInfo.inputInfo.path)
            val effectPath = clipInfo.resPath + imageEffect.effectPath
            val keyframePath = clipInfo.resPath + imageEffect.locusKeyframe

            MLog.w(TAG, "effectPath = " + effectPath)
            val effects = EffectUtils.getFrameSizes(effectPath)
            // The scaling width comes from the effect's first frame size when there is one, and
            // falls back to the input image width.
            val width = effects.getOrNull(0)?.width?.toInt() ?: clipInfo.inputInfo.width

            // The input's format is kept when the target extension matches it; otherwise the
            // target path's type decides, with JPEG for anything that is not PNG.
            if (inputImgType == Bitmap.CompressFormat.PNG && outputPath.endsWith(".png")) {
                //如果输入的图片为png，贴纸地址为png，保存为png
                BitmapUtils.scaleImage2Png(clipInfo.inputInfo.path, outputPath, width)
            } else if (inputImgType == Bitmap.CompressFormat.JPEG &&
                    (outputPath.endsWith(".jpg") || outputPath.endsWith(".jpeg"))) {
                BitmapUtils.scaleImage2Jpeg(clipInfo.inputInfo.path, outputPath, width)
            } else if (pictureType == Bitmap.CompressFormat.PNG) {
                //输出png，图片压缩
                MLog.w(TAG, "输出图片类型为png，开始图片转换, src = " + clipInfo.inputInfo.path + ", dest = " + outputPath)
                BitmapUtils.scaleImage2Png(clipInfo.inputInfo.path, outputPath, width)
            } else {
                //其他类型，输出jpg，图片压缩
                MLog.w(TAG, "输出图片类型为jpg，开始图片转换, src = " + clipInfo.inputInfo.path + ", dest = " + outputPath)
                BitmapUtils.scaleImage2Jpeg(clipInfo.inputInfo.path, outputPath, width)
            }
            //使用时间裁剪rec文件
            val clipTime = (clipInfo.clipRange.second - clipInfo.clipRange.first).toInt()
            EffectUtils.changeEffectDuration(effectPath, keyframePath, clipTime)

            val srcPath = clipInfo.resPath + imageEffect.backgroundPath
            MLog.w(TAG, "backgroundPath = " + srcPath)
            //裁剪后背景视频的输出路径
            val dstPath = clipInfo.resPath + "cliptime_" + clipTime + ".mp4"
            MLog.w(TAG, "start clip background video, clip time = " + clipTime)
            if (clipInfo.inputInfo.keepAudio) {
                MediaTranscodeHelper.Builder.create()
                        .setMediaTime((0F), (clipTime / 1000F))
                        .setPath(srcPath, dstPath)
                        .build()
                        .transcode()
                        .subscribe(BackgroundClipListener(srcPath, dstPath, this, clipInfo, emitter))
            } else {
                MLog.w(TAG, "clip background video start. using muxer clip")
                try {
                    // For an image, clipRange is (0, clipTime), so the background is cut from its
                    // start.
                    VideoUtils2.genVideoUsingMuxer(srcPath, dstPath, clipInfo.clipRange.first.toInt(), clipInfo.clipRange.second.toInt(), true, true, emitter)
                    MLog.w(TAG, "clip background video finish.")
                    FileUtils.deleteFile(srcPath)
                    FileUtils.moveFile(dstPath, srcPath)
                    applyVideoEffect(clipInfo, emitter)
                } catch (e: IOException) {
                    MLog.w(TAG, "clip with excetion, msssage = " + e.message)
                    e.printStackTrace()
                    restoreBackupVideo(clipInfo)
                    emitter.onError(Throwable(e.message))
                    emitter.onComplete()
                }
            }
        }
    }

    private fun backupVideo(clipInfo: ClipVideoInfo) {
        // The backup always goes to backupvideo.mp4 in resPath, so only one backup exists at a
        // time and each clip overwrites it.
        val originFile = clipInfo.resPath + File.separator + "backupvideo" + ".mp4"
        FileUtils.copyFile(clipInfo.resPath + clipInfo.imageEffect?.backgroundPath, originFile)
    }

    internal fun restoreBackupVideo(clipInfo: ClipVideoInfo) {
        // The background is deleted and the backup moved back over it, so the resource folder
        // again holds the original background.
        val originFile = clipInfo.resPath + File.separator + "backupvideo" + ".mp4"
        val targetFile = clipInfo.resPath + clipInfo.imageEffect?.backgroundPath
        FileUtils.deleteFile(targetFile)
        MLog.w(TAG, "move file success = " + FileUtils.moveFile(originFile, targetFile))
    }

    /**
     * clip完毕为视频添加贴纸效果
     */
    internal fun applyVideoEffect(clipInfo: ClipVideoInfo, emitter: ObservableEmitter<ClipVideoInfo>) {
        // Renders clipInfo.outputPath from the clipped background with the effect file set as a
        // layer filter parameter. On end or error, the converter is released and the background
        // restored before the emitter is ended.
        MLog.w(TAG, "video add effect")
        CommonConfig.initEffects()

        val effect = clipInfo.imageEffect
        val converter = VideoEffectConverter(context.applicationContext, clipInfo.resPath + effect?.backgroundPath, clipInfo.outputPath, null)
        CommonConfig.setAudioDisabled(false)
        converter.setVideoQuality(22)
        // The key frame interval works out to 2.5 seconds.
        converter.setKeyFrameInterval(2500 / 1000F)

        //添加特效的过滤器
        val layerFilter = converter.getFilterGroup()
        val bindInfo = layerFilter.addFilter(8, "-1")
        val layerParam = HashMap<Int, Any>()
        layerParam[1] = clipInfo.resPath + clipInfo.imageEffect?.effectPath
        layerFilter.updateFilterParams(bindInfo, layerParam)

        //设置转码过程监听
        converter.setMediaListener(object : ConverterListener {
            override fun onProgress(f: Float) {
                MLog.w(TAG, "progress: $f")
            }

            override fun onError(code: Int, message: String?) {
                MLog.w(TAG, "video add effect error, code = $code, msaage = $message")
                converter.release()
                restoreBackupVideo(clipInfo)
                emitter.onError(Throwable(message))
                emitter.onComplete()
            }

            override fun onEnd() {
                MLog.w(TAG, "video add effect end")
                converter.release()
                restoreBackupVideo(clipInfo)
                emitter.onNext(clipInfo)
                emitter.onComplete()
            }

            override fun onExtraInfo(code: Int, extraInfo: String?) {
            }

        })
        converter.startProcess()
    }

    companion object {
        /**
         * Shared log tag, also imported by the listener classes in this package.
         */
        internal const val TAG = "SmartClipVideoTask"
    }
}
