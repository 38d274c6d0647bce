/*
 * Turns a recorded video into up to two exported copies and reports the outcome to registered
 * listeners: one copy carries the official watermark, and an "ins" copy also gets a blur effect.
 * init fixes the source and destination paths. The export methods either report a finished
 * non-empty destination at once or call startExport. startExport probes the source, builds a
 * VideoConverter and configures it on an io thread, then starts it on the main thread. The
 * converter callbacks rename a tmp_ file into place, may copy the result to DCIM, and clear
 * exportingFile. Any EncodeCommon processing is paused for the export and resumed afterwards.
 */
package com.template.share.service

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.template.share.config.EncodeConfig
import com.template.share.media.VideoFrameExtractor
import com.template.share.media.VideoToGifHelper
import com.template.share.media.WaterMaskHelper
import com.template.util.BasicConfig
import com.template.util.FileUtil
import com.template.util.IActivityLifecycleService
import com.template.util.http.DiskCache
import com.template.util.log.MLog
import com.template.util.taskexecutor.YYTaskExecutor
import com.zalsaza.api.common.EncodeCommon
import com.zalsaza.api.process.VideoConverter
import com.zalsaza.api.process.ConverterListener
import com.zalsaza.api.process.VideoInfoReader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.LinkedList
import tv.athena.config.manager.AppConfig
import tv.athena.core.axis.Axis
import tv.athena.annotation.TypeOnly
import tv.athena.klog.api.KLog

/**
 * 水印服务实现类
 *
 * 分享到平台时使用方式
 * 1. 按照普通录屏流程进行初始化 init 方法
 * 2. 根据业务需要调用 exportMarkedVideo 或 exportInsMarkedVideo 进行转码
 * 3. 监听ExportListener 获取转码进度和结果
 * 4. 需要保存原始视频到DCIM , 可以调用 copy2DCIM
 */
@TypeOnly
class VideoWatermarkServiceImpl : IVideoWatermarkService {

    companion object {
        private const val TAG = "VideoWatermarkService"

        /**
         * Modes are bit flags tested with `and`; 3 equals 0x01 or 0x02, so MODE_OFFICIAL_AND_INS
         * applies both the watermark and the blur effect in one pass.
         */
        private const val MODE_OFFICIAL = 0x01
        private const val MODE_INS = 0x02
        private const val MODE_OFFICIAL_AND_INS = 3
    }

    /**
     * Set by init; a non-empty markedVideoFile or insMarkedVideoFile is treated by the export
     * methods as an already finished result.
     */
    private var originalVideoFile: File? = null
    private var markedVideoFile: File? = null
    private var insMarkedVideoFile: File? = null

    /**
     * The converter currently built or running; set to null again on end, error and cancel.
     */
    private var exporter: VideoConverter? = null
    /**
     * Non-null while a conversion is set up or running; startExport returns early while it is set,
     * so a second request then gets no callback at all.
     */
    private var exportingFile: File? = null
    /**
     * Disposing this in cancel stops a setup chain that has not yet reached subscribe from
     * starting the converter.
     */
    private var exportDisposable: Disposable? = null

    private val listeners = LinkedList<IVideoWatermarkService.ExportListener>()

    /**
     * Passed to the official watermark as a double; probeVideo overwrites it with the probed
     * duration times 1000.
     */
    private var videoDuration: Int = 0
    /**
     * Null means no probe since the last init; probeVideo sets true or false from the aspect
     * ratio.
     */
    private var skipExport: Boolean? = null
    /**
     * Probed bit rate divided by 1024 twice, with 2.5 as the fallback; it is passed to setBitRate.
     */
    private var bitRate: Float = 2.5f

    /**
     * Last successful DCIM copy; copy2DCIM compares lengths against it to skip repeat copies.
     */
    private var dcimFile: File? = null

    /**
     * 导出带水印视频后是否自动保存到DCIM
     */
    private var needSaveDCIM: Boolean = false

    override fun getOriginalVideoFile(): File? {
        return originalVideoFile
    }

    override fun getMarkedVideoFile(): File? {
        return markedVideoFile
    }

    override fun getInsMarkedVideoFile(): File? {
        return insMarkedVideoFile
    }

    /**
     * 外部初始化
     */
    override fun init(file: File?, markedFile: File?, videoDuration: Int) {
        // Rejects only when both files are null or empty, so a missing original with a usable
        // markedFile is still accepted.
        if ((file == null || file.length() == 0L) && (markedFile == null || markedFile.length() == 0L)) {
            KLog.e(TAG, "Video File Not Exists!")
            return
        }
        this.originalVideoFile = file
        // A null markedFile here implies file passed the check above; for example /a/v.mp4 gives
        // /a/export_v.mp4.
        this.markedVideoFile = markedFile ?: File(file!!.parentFile, "export_${file.name}")

        if ((markedVideoFile?.name?.endsWith(".mp4") == true) ||
            (markedVideoFile?.name?.endsWith(".m4a") == true)
        ) {
            // For example export_v.mp4 becomes ins_export_v.mp4 in the same directory.
            insMarkedVideoFile = File(markedVideoFile!!.parentFile, "ins_${markedVideoFile!!.name}")
        } else {
            // Not Video Skip Export
            if (file?.exists() == true) {
                // For non-video files, both outputs point at the original when it exists, so the
                // export methods hand it back without converting as long as it is non-empty.
                markedVideoFile = file
            }
            insMarkedVideoFile = markedVideoFile
            KLog.i(TAG, "File ${markedVideoFile} is Not Video Skip!")
        }
        this.videoDuration = videoDuration
        // Reset so that probeVideo reads the new file's information.
        this.skipExport = null
        KLog.i(
            TAG,
            "Init File Path! OriginalVideo: $file \n MarkedVideoPath:${markedVideoFile?.name} \n InsMarkedVideo: ${insMarkedVideoFile?.name}"
        )
    }

    override fun setNeedSaveDCIM(need: Boolean) {
        this.needSaveDCIM = need
        KLog.i(TAG, "Need Save to DCIM $need")
    }

    /**
     * A non-empty marked file is reported as is; otherwise a watermark-only export runs from the
     * original.
     */
    override fun exportMarkedVideo(biugoId: String) {
        val videoFile = markedVideoFile
        if (videoFile != null && videoFile.length() > 0) {
            notifyExported(videoFile)
        } else if ((originalVideoFile?.length() ?: 0L) != 0L) {
            startExport(MODE_OFFICIAL, biugoId, originalVideoFile!!, markedVideoFile!!)
        } else {
            notifyError(IllegalStateException("Original Video NOT Exist! $originalVideoFile"))
        }
    }

    override fun exportInsMarkedVideo(biugoId: String) {
        // Prefers a finished ins file, then a conversion from the original, then a conversion from
        // the already watermarked file.
        if ((insMarkedVideoFile?.length() ?: 0L) > 0) {
            // 转码已完成
            notifyExported(insMarkedVideoFile!!)
        } else if ((originalVideoFile?.length() ?: 0L) > 0L) {
            KLog.i(TAG, "ExportInsMarkedVideo From Original Video ${originalVideoFile!!.name}")
            // From the original, the watermark and the blur are both applied in a single
            // conversion.
            startExport(MODE_OFFICIAL_AND_INS, biugoId, originalVideoFile!!, insMarkedVideoFile!!)
        } else if ((markedVideoFile?.length() ?: 0L) > 0L) {
            KLog.i(TAG, "ExportInsMarkedVideo From Marked Video ${markedVideoFile!!.name}")
            // The marked file already carries the watermark, so only the blur effect is added.
            startExport(MODE_INS, biugoId, markedVideoFile!!, insMarkedVideoFile!!)
        } else {
            KLog.i(TAG, "ExportInsMarkedVideo Failed Original Video Not Exist")
            notifyError(IllegalStateException("Original Video NOT Exist! $originalVideoFile"))
        }
    }

    override fun addListener(listener: IVideoWatermarkService.ExportListener?) {
        if (listener == null) return
        // Listener changes are moved to the main thread, where the notify methods also iterate the
        // list; duplicate listeners are ignored.
        if (YYTaskExecutor.isMainThread()) {
            if (!listeners.contains(listener)) {
                listeners.add(listener)
            }
            KLog.i(TAG, "AddListener: $listener")
        } else {
            YYTaskExecutor.postToMainThread { addListener(listener) }
        }
    }

    override fun removeListener(listener: IVideoWatermarkService.ExportListener?) {
        if (listener == null) return
        if (YYTaskExecutor.isMainThread()) {
            listeners.remove(listener)
            KLog.i(TAG, "Remove Listener: $listener")
        } else {
            YYTaskExecutor.postToMainThread { removeListener(listener) }
        }
    }

    /**
     * Each notification is posted to the main thread and reaches every listener registered when it
     * runs.
     */
    private fun notifyExported(fileFinish: File) {
        YYTaskExecutor.postToMainThread {
            listeners.forEach {
                it.onSuccess(fileFinish)
            }
        }
    }

    private fun notifyError(error: Throwable) {
        YYTaskExecutor.postToMainThread {
            listeners.forEach {
                it.onError(error)
            }
        }
    }

    private fun notifyProgress(progress: Int) {
        YYTaskExecutor.postToMainThread {
            listeners.forEach {
                it.onProgress(progress)
            }
        }
    }

    override fun copy2DCIM(videoFile: File) {
        // With no earlier copy, dcimFile?.length() is null and never equals a Long, so copying
        // goes ahead; otherwise an equal length alone counts as the same file.
        if (dcimFile?.length() == videoFile.length()) {
            KLog.i(TAG, "DICM File is Same , Skip copy?")
            return
        }
        // Copy and media scan run on an io thread with no observeOn, so both callbacks run there
        // too; a failure is only logged and leaves dcimFile unchanged.
        Observable.just(videoFile).map {
            // The destination path is the plain concatenation of localVideoPath and the generated
            // file name.
            val dstFile = File("${BasicConfig.getInstance().localVideoPath!!}${BasicConfig.getVideoFilenName()}")
            copyFileSafe(it, dstFile)
            scanMediaFile(dstFile)
            dstFile
        }.subscribeOn(Schedulers.io())
            .subscribe({
                dcimFile = it
                KLog.i(TAG, "Copy VideoFile Success! $it")
            }, {
                KLog.i(TAG, "Copy VideoFile Error! $it")
            })
    }

    /**
     * The IOException thrown here fails the Rx chain in copy2DCIM, which then logs the error.
     */
    private fun copyFileSafe(srcFile: File, dstFile: File) {
        if (!srcFile.exists()) {
            throw IOException("File NOT exist! ${srcFile.absolutePath}")
        }
        if (!dstFile.parentFile.exists()) {
            dstFile.parentFile.mkdirs()
        }
        FileUtil.copyFile(srcFile, dstFile)
    }

    fun scanMediaFile(file: File) {
        if (!file.exists()) {
            throw IOException("File NOT exist! ${file.absolutePath}")
        }
        val context = BasicConfig.getInstance().appContext
        val mimeType = if (file.name.endsWith(".mp4")) "video/*" else "image/*"
        context.contentResolver?.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(MediaStore.MediaColumns.TITLE, file.name)
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
            put(MediaStore.MediaColumns.SIZE, file.length())
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
        })
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(file)
        context.sendBroadcast(intent)
    }

    /**
     * 返回正在导出的文件, 为null表示当前无转码任务
     */
    override fun getExportingFile(): File? {
        return exportingFile
    }

    private fun startExport(mode: Int, biugoId: String, fromFile: File, dstFile: File) {
        // Only one conversion at a time; the request is dropped without notifying anyone.
        if (exportingFile != null) return
        // Must come before restoreMediaState, which runs on every end, error or cancel path and
        // resumes only what was paused here.
        suspendMediaState()
        MLog.info(TAG, "Start Export @$biugoId Video $fromFile -> $dstFile")
        exportingFile = dstFile
        // Steps run in order on io: probe, create the converter, add the watermark, add the
        // effect; only start runs on the main thread.
        exportDisposable = Observable.just(fromFile).doOnNext {
            probeVideo(it)
        }.map {
            exporter = createExportTask(mode, fromFile, dstFile)
                ?: throw java.lang.IllegalStateException("Create Video Export Failed")
            exporter!!
        }.doOnNext {
            // Example: mode 3 and 0x01 gives 0x01, so the official watermark is added; mode 2
            // skips it.
            if ((mode and MODE_OFFICIAL) == MODE_OFFICIAL) {
                WaterMaskHelper.getInstance().addOfficialWaterMask(
                    it.gpuFilter, BasicConfig.getInstance().appContext, biugoId, videoDuration.toDouble())
            }
        }.doOnNext {
            // The blur effect is unpacked fresh from assets on every ins export, and the converter
            // applies effect0.ofeffect from that directory at strength 1.0.
            if ((mode and MODE_INS) == MODE_INS) {
                it.setScale(1.0f)
                val insEffectPath = resolveEffectPath("SodaInsBlurEffect")
                unzipEffect(insEffectPath, "stackblur.zip")
                it.gpuFilter.applyEffect("$insEffectPath/effect0.ofeffect", 1.0f)
            }
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Progress 0 goes out once the converter has started; later values come from its
                // listener.
                it.start()
                notifyProgress(0)
            }, {
                // Any failure during setup resumes paused processing, frees the export slot and
                // reports the error.
                restoreMediaState()
                exportingFile = null
                notifyError(it)
            })
    }


    /**
     * 读取视频宽高比、时长和码率
     */
    private fun probeVideo(fromFile: File) {
        // Once probed since init, reading is skipped only while videoDuration is zero or negative;
        // otherwise the file is read again.
        if (this.skipExport != null) {
            if (this.videoDuration <= 0) {
                return
            }
        }
        val videoInfo =
            VideoInfoReader.readVideoInfo(fromFile.absolutePath, false)
        // Example: 720x1280 gives 0.5625, which is not above 0.8, so skipExport becomes true;
        // 1280x720 gives 1.78 and sets false.
        if (videoInfo != null && videoInfo.width.toFloat() / videoInfo.height > 0.8) {
            this.skipExport = false
            MLog.info(TAG, "Skip export video!")
        } else {
            this.skipExport = true
        }
        if (videoInfo != null) {
            this.videoDuration = (videoInfo.duration * 1000).toInt()
            if (videoInfo.bitRate > 0) { //取得在音转换后整个视频的码率，若取不到，则为默认码率
                // Example: 3145728 divided by 1024 twice is 3.0.
                this.bitRate = videoInfo.bitRate / 1024 / 1024.0f
            } else {
                this.bitRate = 2.5f
            }
            MLog.info(
                TAG, "Src video During " +
                        "${this.videoDuration} BitRate: ${videoInfo.bitRate}"
            )
        } else {
            bitRate = 2.5f
        }
    }

    @Suppress("INACCESSIBLE_TYPE")
    private fun createExportTask(mode: Int, fromFile: File, dstFile: File): VideoConverter? {
        val application = BasicConfig.getInstance().appContext
        val srcFilePath = fromFile.absolutePath
        // The converter writes to tmp_<name>, and onEnd renames it, so a partly written file is
        // never mistaken for a finished non-empty destination.
        var dstFilePath = tempFileFor(dstFile)

        if (dstFilePath.exists()) {
            dstFilePath.delete()
        }
        if ((mode and MODE_INS) == MODE_INS) {
            // Hardware encoding is switched on only while the converter is built for ins modes,
            // and is switched back off on both paths below.
            EncodeCommon.setHwEncode(true)
        }
        val videoConvertArgs = VideoConverter(application, srcFilePath, dstFilePath.absolutePath, null)
        // When soft encoding is blocked, the top activity is finished and null is returned, which
        // the map step turns into "Create Video Export Failed".
        if (EncodeCommon.isSoftEncodeBlocked()) { //当前处于被软编码灰度禁用状态
            val service = Axis.getService(IActivityLifecycleService::class.java)
            if (service != null) {
                val activitys = service.getActivities()
                if (activitys.size > 0) {
                    activitys[activitys.size - 1].finish() //结束最上层的Activity
                }
            }
            videoConvertArgs.release()
            EncodeCommon.setHwEncode(false)
            return null
        }
        EncodeCommon.setHwEncode(false)
        // Defaults used when the remote "sdk_encode_param" config yields null; the CRF comes from
        // it, while the bit rate set on the converter comes from probeVideo.
        var encodeCrf = 22
        var encodeBitRate = 2500
        val encodeConfig: EncodeConfig? =
            AppConfig.getObjectOrDefault("sdk_encode_param", EncodeConfig::class.java, EncodeConfig())
        if (encodeConfig != null) {
            encodeCrf = encodeConfig.crfForHighH264
            encodeBitRate = encodeConfig.softEncBitRateForHighH264
        }
        KLog.i(
            TAG,
            "Export Video Bitrate: $bitRate  Config Bitrate:${encodeBitRate.toFloat() / 1000.0f}"
        )
        videoConvertArgs.setCrf(encodeCrf)
        videoConvertArgs.setBitRate(bitRate)

        videoConvertArgs.setMediaListener(object : ConverterListener {

            // Converts a fraction to a percentage, for example 0.37 to 37.
            override fun onProgress(progress: Float) {
                MLog.info(TAG, "export Video onProgress : $progress")
                notifyProgress((progress * 100).toInt())
            }

            // Cleans up in the same order as onEnd, deletes the partial temp file, reports the
            // error, then frees the export slot.
            override fun onError(errorType: Int, s: String) {
                MLog.warn(TAG, "export Video onError :  errorType $errorType s =$s")
                restoreMediaState()
                videoConvertArgs.cancel()
                videoConvertArgs.release()
                exporter = null
                if (dstFilePath.exists()) {
                    dstFilePath.delete()
                }
                notifyError(IllegalStateException("Export Video Error! $errorType $s"))
                exportingFile = null
            }

            override fun onEnd() {
                restoreMediaState()
                videoConvertArgs.cancel()
                videoConvertArgs.release()
                exporter = null
                MLog.info(TAG, "Export Video Success! File Size: ${fromFile.length()} -> ${dstFilePath.length()}")
                // A failed rename leaves the output in the temp file and is reported as an error.
                val isRename = dstFilePath.renameTo(dstFile)
                MLog.info(TAG, "Export Video Success! Rename result: $dstFile $isRename")

                if (isRename) {
                    // Only the official export is copied automatically; the ins file is never
                    // copied here.
                    if (needSaveDCIM && dstFile == markedVideoFile) {
                        copy2DCIM(dstFile)
                        KLog.i(TAG, "Auto Copy Video 2 DCIM")
                    }
                    notifyExported(dstFile)
                } else {
                    notifyError(IllegalStateException("Rename Failed! ${dstFilePath.absolutePath}"))
                }
                // Cleared last, so exportingFile still names the destination while listeners are
                // notified.
                exportingFile = null
            }

            override fun onExtraInfo(type: Int, info: String?) {
            }

        })
        return videoConvertArgs
    }

    private fun unzipEffect(path: String, srcFileName: String) {
        // Deleting the target first makes sure the effect is unpacked fresh; if the directory is
        // still missing afterwards, the exception fails the export chain.
        FileUtil.deleteFile(path)
        FileUtil.copyAssetsAndUnZip(BasicConfig.getInstance().appContext, srcFileName, path)
        if (!File(path).exists()) {
            MLog.info(TAG, "Copy Effect $srcFileName Error")
            throw RuntimeException("Copy $srcFileName Failed! $path is NOT FOUND!")
        } else {
            MLog.info(TAG, "Copy Effect $srcFileName Success")
        }
    }

    private fun getEffectDir(): String {
        val cacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().appContext, "effect")
        if (!cacheDir.exists()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    private fun resolveEffectPath(effectName: String): String {
        return "${getEffectDir()}/$effectName"
    }

    private fun tempFileFor(file: File): File {
        return File(file.parentFile, "tmp_${file.name}")
    }

    /**
     * 1 means this class paused EncodeCommon; after a restore it becomes -1, so repeated restores
     * resume at most once.
     */
    private var mediaState = 0
    private fun suspendMediaState() {
        // Processing state 1 means EncodeCommon is processing; only then is it paused and
        // recorded.
        if (EncodeCommon.getProcessingState() == 1) { // IN PROCESSING
            mediaState = 1
            EncodeCommon.pauseProcessing();
        }
    }

    private fun restoreMediaState() {
        if (mediaState == 1) {
            EncodeCommon.resumeProcessing()
        }
        mediaState = -1
    }

    override fun cancel() {
        // Captured before the field is cleared below, so the background task can still cancel and
        // release the converter.
        val exporter = exporter
        // Does nothing when no converter exists and no export is in progress.
        if (exporter == null && exportingFile == null) return
        exportDisposable?.dispose()
        restoreMediaState()
        exportingFile = null
        this.exporter = null
        // Cancel and release run on a background executor, so the caller does not wait for the
        // converter to stop.
        YYTaskExecutor.execute {
            val start = System.currentTimeMillis()
            exporter?.cancel()
            exporter?.release()
            KLog.i(TAG, "Cancel Finish ${System.currentTimeMillis() - start}")
        }
        KLog.i(TAG, "cancel ??")
    }

    /**
     * Picks the output by the extension of extraVideoPath; the given listener is called directly
     * and never added to the listeners list.
     */
    override fun exportByOutputInfo(extraVideoPath: String?, sourcePath: String, listener: IVideoWatermarkService.ExportListener?) {
        // With no target path, the source file is reported unchanged.
        if (extraVideoPath == null || TextUtils.isEmpty(extraVideoPath)) {
            listener?.onSuccess(File(sourcePath))
            return
        }
        // For an image target, an image source is returned as is; otherwise a frame is extracted
        // from the video into extraVideoPath.
        if (FileUtil.isJpeg(extraVideoPath) || FileUtil.isPng(extraVideoPath)) {
            if (FileUtil.isImage(sourcePath)) {
                //类型名本身为图片
                listener?.onSuccess(File(sourcePath))
                return
            }
            VideoFrameExtractor().extractFrame(extraVideoPath, sourcePath).subscribe({
                listener?.onSuccess(File(it))
            }, {
                listener?.onError(it)
                it.printStackTrace()
            })
        } else if (FileUtil.isGif(extraVideoPath)) {
            // GIF output goes to localVideoPath under a generated name; both converter callbacks
            // release the helper and post the result to the main thread.
            val gifFileName = BasicConfig.getInstance().localVideoPath + BasicConfig.getGifFileName()
            val file = File(gifFileName)
            val helper = VideoToGifHelper()
            helper.convertToGif(sourcePath, file.absolutePath)
            helper.setMediaListener(object : ConverterListener{
                override fun onProgress(progress: Float) {

                }

                override fun onExtraInfo(i: Int, info: String) {
                }

                override fun onError(code: Int, message: String) {
                    helper.release()
                    YYTaskExecutor.postToMainThread {
                        listener?.onError(Throwable(message))
                    }
                    KLog.w(TAG, "on error, code = $code, message = $message")
                }

                override fun onEnd() {
                    KLog.w(TAG, "video to gif finish.")
                    helper.release()
                    YYTaskExecutor.postToMainThread {
                        listener?.onSuccess(File(file.absolutePath))
                    }
                }
            })

        } else {
            // Any other extension returns the source file without conversion.
            listener?.onSuccess(File(sourcePath))
        }
    }
}
