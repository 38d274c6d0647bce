/*
 * Produces a watermarked version and a cover-effect version of one edited video and reports the
 * results to registered listeners on the main thread. init sets the source and target files.
 * exportMarkedVideo or exportInsMarkedVideo then either reports a target that is already non-empty
 * or starts one export through startExport. That export runs an RxJava chain on the io scheduler
 * that reads video info, builds a VideoExportTask and attaches a watermark or effect, then starts
 * the task on the main thread. The task's listener renames a temp file to the target and notifies.
 * Only one export runs at a time, tracked by exportingFile, and a MediaSdk state paused for it is
 * resumed on end, error or cancel.
 */
package com.template.edit.videoeditor.export

import com.template.share.service.IVideoWatermarkService
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.template.edit.videoeditor.util.FfmpegHelper
import com.template.share.config.EncodeConfig
import com.template.util.BasicConfig
import com.template.util.FileUtil
import com.template.util.IActivityLifecycleService
import com.template.util.http.DiskCache
import com.template.util.log.MLog
import com.template.util.taskexecutor.YYTaskExecutor
import com.zalsaza.api.common.MediaSdk
import com.zalsaza.api.media.ConverterListener
import com.zalsaza.api.media.VideoExportTask
import com.zalsaza.api.media.VideoInfoReader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.TypeOnly
import tv.athena.config.manager.AppConfig
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog
import java.io.File
import java.io.IOException
import java.util.LinkedList

@TypeOnly
class VideoWatermarkService:IVideoWatermarkService {

    /**
     * Source video without a watermark; when it is null or empty, exports fall back to
     * markedVideoFile or fail.
     */
    private var originalVideoFile: File? = null

    /**
     * Target of the watermarked export; once it is non-empty, exportMarkedVideo reports it without
     * exporting again.
     */
    private var markedVideoFile: File? = null

    /**
     * Target of the cover-effect export; it equals markedVideoFile when that file's name does not
     * end in .mp4 or .m4a.
     */
    private var insMarkedVideoFile: File? = null

    /**
     * Task being exported; set inside startExport's chain and cleared on end, error or cancel.
     */
    private var exportTask: VideoExportTask? = null

    /**
     * Video length in ms, passed to the watermark; checkVideoInfo overwrites it from the file's
     * own metadata.
     */
    private var duration = 0

    /**
     * Null after init until checkVideoInfo runs; then true only when width divided by height is at
     * most 0.8.
     */
    private var shouldExport: Boolean? = null

    private var dcimFile: File? = null

    /**
     * Bitrate handed to the export task, derived in checkVideoInfo; it is 2.5 when no metadata
     * bitrate is known.
     */
    private var bitRate: Float = 2.5F

    /**
     * Output file of the running export, set in startExport until end, error or cancel;
     * startExport returns early while it is set.
     */
    private var exportingFile: File? = null

    /**
     * When true, a finished watermarked export is also copied through copy2DCIM.
     */
    private var saveToDcim = false

    /**
     * Handle of the setup chain, so cancel can stop it before the task starts.
     */
    private var exportDisposable : Disposable? = null

    /**
     * Set to 1 when startExport paused MediaSdk and must resume it, and to -1 after release; it is
     * 0 before the first export.
     */
    private var exportState = 0

    /**
     * Read and changed only on the main thread, where notifications are also delivered, so no lock
     * is needed.
     */
    private val listeners = LinkedList<IVideoWatermarkService.ExportListener>()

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
     * 设置初始化视频信息
     * @param originalVideoFile 原始 还没有加上水印的视频文件
     * @param markedVideoFile 加上水印之后的视频文件
     * @param duration 视频时长 ms
     */
    override fun init(originalVideoFile: File?, markedVideoFile: File?, duration: Int) {
        // Returns early, keeping the previous state, only when neither file has content; so if
        // markedVideoFile is null here, originalVideoFile is non-empty and the !! below holds.
        if((originalVideoFile == null || originalVideoFile.length() == 0L )
            && (markedVideoFile == null || markedVideoFile.length() == 0L)) {
            KLog.e(TAG, "Video File Not Exists!")
            return
        }
        this.originalVideoFile = originalVideoFile
        this.markedVideoFile = markedVideoFile ?: run {
            // The default target is export_<name> next to the original, e.g. clip.mp4 gives
            // export_clip.mp4.
            val tmpFile = File(originalVideoFile!!.parentFile, "export_${originalVideoFile.name}")
            tmpFile
        }
        // Only .mp4 and .m4a names get a separate ins_ target, e.g. export_clip.mp4 gives
        // ins_export_clip.mp4.
        if (this.markedVideoFile!!.name.endsWith(".mp4")
            || this.markedVideoFile!!.name.endsWith(".m4a")) {
            this.insMarkedVideoFile = File(this.markedVideoFile!!.parentFile, "ins_${this.markedVideoFile!!.name}")
        } else {
            // Any other name is treated as not a video: the existing original, if there is one,
            // becomes the single target of both exports, so a non-empty file makes both export
            // calls go straight to notifyFileReady.
            this.markedVideoFile = if(originalVideoFile?.exists() == true) {
                originalVideoFile
            } else {
                this.markedVideoFile
            }
            this.insMarkedVideoFile = this.markedVideoFile
            KLog.i(TAG, "File ${this.markedVideoFile} is Not Video Skip!")
        }
        this.duration = duration
        // Resetting to null makes the next checkVideoInfo read the new file's metadata.
        this.shouldExport = null
        KLog.i(TAG, "Init File Path! OriginalVideo: $originalVideoFile \n" +
                " MarkedVideoPath:${this.markedVideoFile?.name} \n" +
                " InsMarkedVideo: ${this.insMarkedVideoFile?.name}")
    }

    override fun setNeedSaveDCIM(needSave : Boolean) {
        saveToDcim = needSave
        KLog.i(TAG, "Need Save to DCIM $needSave")

    }

    override fun exportMarkedVideo(biugoId: String) {
        // A non-empty target means an earlier export finished, since exports write to a tmp_ file
        // and rename it only on success.
        markedVideoFile?.takeIf {it.length()  > 0L}?.run {
            notifyFileReady(this)
            return
        }
        val orgVideoFile: File? = originalVideoFile
        if(orgVideoFile != null && orgVideoFile.length() != 0L) {
            // Watermark only; init sets markedVideoFile whenever it accepts an original.
            startExport(WATERMARK, biugoId, orgVideoFile, markedVideoFile!!)
            return
        }
        val e = IllegalStateException("Original Video NOT Exist! $originalVideoFile")
        notifyError(e)
    }

    override fun exportInsMarkedVideo(biugoId: String) {
        insMarkedVideoFile?.takeIf {it.length()  > 0L}?.run {
            notifyFileReady(this)
            return
        }
        // The clean original gets both the watermark and the cover effect in one pass, as mode 3.
        originalVideoFile?.takeIf { it.length() > 0L}?.run {
            KLog.i(TAG, "ExportInsMarkedVideo From Original Video $name")
            startExport(COVER or WATERMARK, biugoId, this, insMarkedVideoFile!!)
            return
        }
        // With no original, the already watermarked file needs only the cover effect.
        markedVideoFile?.takeIf { it.length() > 0L}?.run {
            KLog.i(TAG, "ExportInsMarkedVideo From Marked Video $name")
            startExport(COVER, biugoId, this, insMarkedVideoFile!!)
            return
        }
        val e = IllegalStateException("Original Video NOT Exist! $originalVideoFile")
        KLog.i(TAG, "ExportInsMarkedVideo Failed Original Video Not Exist")
        notifyError(e)
    }

    override fun addListener(listener: IVideoWatermarkService.ExportListener?) {
        listener?.let {
            // Changes happen only on the main thread, and calls from other threads re-post
            // themselves there; a listener already present is not added twice.
            if(YYTaskExecutor.isMainThread()) {
                if(listeners.contains(it).not()) {
                    listeners.add(it)
                }
                KLog.i(TAG, "AddListener: $it")
            } else {
                YYTaskExecutor.postToMainThread {
                    addListener(it)
                }
            }
        }
    }

    override fun removeListener(listener: IVideoWatermarkService.ExportListener?) {
        listener?.let {
            if(YYTaskExecutor.isMainThread()) {
                listeners.remove(it)
                KLog.i(TAG, "Remove Listener: $it")
            } else {
                YYTaskExecutor.postToMainThread {
                    removeListener(it)
                }
            }
        }
    }

    /**
     * Posting to the main thread means listeners are read on the same thread that changes the
     * list.
     */
    private fun notifyFileReady(file: File) {
        YYTaskExecutor.postToMainThread {
            for(listener in listeners) {
                listener.onSuccess(file)
            }
        }
    }

    private fun notifyError(e : Throwable) {
        YYTaskExecutor.postToMainThread {
            for(listener in listeners) {
                listener.onError(e)
            }
        }
    }

    /**
     * progress is a percent from 0 to 100: 0 when the export starts, or the scaled value from the
     * task's onProgress.
     */
    private fun notifyProgress(progress: Int) {
        YYTaskExecutor.postToMainThread {
            for(listener in listeners) {
                listener.onProgress(progress)
            }
        }
    }

    override fun copy2DCIM(videoFile: File) {
        val dcim = dcimFile
        if(dcim != null) {
            // A length equal to the last copy's is taken as the same video, so the copy is
            // skipped; the check applies only after a copy in this instance succeeded.
            if(dcim.length() == videoFile.length()) {
                KLog.i(TAG, "DICM File is Same , Skip copy?")
                return
            }
        }
        // Copy and insert run on the io scheduler, and any error, including the IOExceptions
        // thrown below, goes to CopyErrorLogger; each call asks BasicConfig for a new file name.
        Observable.just(videoFile).map sourceFile@ {
            val targetFile = File("${BasicConfig.getInstance().localVideoPath!!}${BasicConfig.getVideoFilenName()}")
            copyVideoFile(it, targetFile)
            addToMediaStore(targetFile)
            return@sourceFile targetFile
        }.subscribeOn(Schedulers.io())
            .subscribe(Consumer<File> {
                // Remembered so that a later call with a file of the same length skips the copy.
                dcimFile = it
                KLog.i(TAG, "Copy VideoFile Success! $it")
            }, CopyErrorLogger.errorLogger)
    }

    /**
     * Throws IOException if the source is gone, and creates the destination folder as needed
     * before copying.
     */
    private fun copyVideoFile(source: File,dest: File) {
        if(source.exists().not()) {
            throw IOException("File NOT exist! ${source.absolutePath}")
        }
        val parentFile = dest.parentFile
        if(parentFile.exists().not()) {
            parentFile.mkdirs()
        }
        com.template.util.FileUtil.copyFile(source, dest)

    }

    /** 将视频加入到媒体库  */
    fun addToMediaStore(file: File) {
        if(file.exists().not()) {
            throw IOException("File NOT exist! ${file.absolutePath}")
        }
        val appContext = BasicConfig.getInstance().appContext
        val resolver = appContext.contentResolver
        val mimeType = if (file.name.endsWith(".mp4")) "video/*" else "image/*"
        resolver?.run {
            val values = ContentValues()
            values.put(MediaStore.Video.Media.TITLE, file.name)
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            values.put(MediaStore.Video.Media.DATA, file.absolutePath)
            values.put(MediaStore.Video.Media.SIZE, file.length())
            values.put(MediaStore.Video.Media.MIME_TYPE, mimeType)
            insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
        }

        // Also broadcasts a scan request for the file's URI after the insert.
        val send = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        send.data = Uri.fromFile(file)
        appContext.sendBroadcast(send)
    }

    private fun startExport(exportMode: Int, biugoId: String, originalVideoFile: File, markedVideoFile: File) {
        // A second request while an export runs is dropped without any callback; listeners still
        // get the running export's result.
        if(exportingFile != null) {
            return
        }
        // Pauses MediaSdk before starting; releaseExportState undoes it on each path that ends
        // this export.
        acquireExportState()
        MLog.info(TAG, "Start Export @${biugoId} Video $originalVideoFile -> ${markedVideoFile}")
        // Set before the asynchronous chain, so a call arriving meanwhile sees the export as
        // running.
        exportingFile = markedVideoFile
        // Steps run in order on the io scheduler; an exception in any step skips the remaining
        // steps and reaches the error handler.
        exportDisposable = Observable.just(originalVideoFile).doOnNext {
            checkVideoInfo(it)

        }.map {
            val catchTask = createExportTask(exportMode, originalVideoFile, markedVideoFile)
                ?: throw IllegalStateException("Create Video Export Failed")
            // Stored early so that cancel can reach the task even before export() starts.
            exportTask = catchTask
            catchTask
        }.doOnNext {
            // Bit test: mode 3 passes both this check and the COVER check below, while mode 2
            // skips the watermark.
            if((exportMode and WATERMARK) == WATERMARK) {
                WatermarkManager.getInstance().addOfficialWatermark(it.getFilterSession() , BasicConfig.getInstance().appContext , biugoId , duration.toDouble())
            }
        }.doOnNext {
            if((exportMode and COVER) == COVER) {
                it.setScale(1.0f)
                // Cover mode unzips the blur asset into a fresh cache folder each time, then adds
                // its effect at full strength.
                val effectDir = resolveEffectPath(EFFECT_DIR)
                copyEffectAssets(effectDir, EFFECT_ASSET)
                it.getFilterSession().addEffect("$effectDir/effect0.ofeffect", 1.0f)
            }

        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // export() runs on the main thread, and progress 0 tells listeners the export has
                // begun.
                it.export()
                notifyProgress(0)
            }, {
                // Setup failed: resumes MediaSdk and clears exportingFile so a new export can
                // start.
                releaseExportState()
                exportingFile = null
                notifyError(it)
            })
    }

    private fun checkVideoInfo(origVideo: File) {
        // Returns early only when an earlier read set shouldExport and duration is still not
        // positive; every other case reads the file's metadata.
        if(shouldExport != null && duration <= 0) {
            return
        }
        val media = VideoInfoReader.getVideoInfo(origVideo.absolutePath, false)
        // Width over height, e.g. 720x1280 gives 0.5625 and true, 1080x1080 gives 1.0 and false,
        // and missing metadata gives 0.0 and true.
        val wholeVideoSize = media?.let {
            it.width.toFloat() / media.height
        } ?: 0.0f
        if(wholeVideoSize > 0.8 ) {
            shouldExport = false
            MLog.info(TAG, "Skip export video!")
        } else {
            shouldExport = true
        }

        media?.apply {
            // videoDuration is scaled by 1000, e.g. 12.5 becomes 12500.
            duration = (videoDuration * 1000).toInt()
            // E.g. a videoBitRate of 5242880 gives 5242880 / 1024 / 1024 = 5.0; zero or less falls
            // back to 2.5.
            bitRate = if(videoBitRate > 0) {
                videoBitRate / 1024 / 1024.0f
            } else {
                2.5f
            }
            MLog.info(TAG, "Src video During $duration BitRate: $videoBitRate")
        } ?: kotlin.run {
            bitRate = 2.5f
        }
    }

    private fun createExportTask(exportMode: Int, originalVideoFile: File, outputFile: File): VideoExportTask? {
        val context = BasicConfig.getInstance().appContext
        val originalPath = originalVideoFile.absolutePath
        // Output goes to tmp_<name> next to the target, and a leftover from an earlier run is
        // deleted first.
        val tempFile = getTempFile(outputFile)
        if(tempFile.exists()) {
            tempFile.delete()
        }

        // Frame interpolation is on only while a cover task is being constructed; both branches
        // below switch it off again.
        if((exportMode and COVER) == COVER) {
            // 开启插帧
            MediaSdk.setFrameInterpolationEnabled(true)
        }

        val catchTask = VideoExportTask(context, originalPath, tempFile.absolutePath, null)

        // If the SDK says to abort, the top activity is finished, the task is released and null is
        // returned, which fails startExport's chain with "Create Video Export Failed".
        if(MediaSdk.shouldAbortExport()) {
            Axis.getService(IActivityLifecycleService::class.java)?.apply {
                if (getActivities().size > 0) {
                    getActivities()[getActivities().size - 1].finish()
                }
            }
            catchTask.release()
            MediaSdk.setFrameInterpolationEnabled(false)
            return null
        } else {
            MediaSdk.setFrameInterpolationEnabled(false)
        }

        // These defaults apply without a stored config; the config bitrate is only logged, while
        // setBitrate gets the bitRate field from checkVideoInfo.
        var crf = 22
        var bitrate = 2500
        val config = AppConfig.getObjectOrDefault("sdk_encode_param", EncodeConfig::class.java, EncodeConfig())
        if(config != null) {
            crf = config.crfForHighH264
            bitrate = config.softEncBitRateForHighH264
        }
        KLog.i(TAG, "Export Video Bitrate: ${bitRate}  Config Bitrate:${bitrate/1000.0f}")
        catchTask.setCrf(crf)
        catchTask.setBitrate (bitRate)

        catchTask.setMediaListener(object : ConverterListener{
            override fun onExtraInfo(what: Int, extra: String?) {
            }

            // Resumes MediaSdk and frees the task before moving the tmp file into place; the
            // automatic copy applies only to the watermarked target, not the cover target.
            override fun onEnd() {
                releaseExportState()
                catchTask.cancel()
                catchTask.release()
                exportTask = null
                MLog.info(TAG, "Export Video Success! File Size: ${originalVideoFile.length()} -> ${tempFile.length()}")
                val result = tempFile.renameTo(outputFile)
                MLog.info(TAG, "Export Video Success! Rename result: $outputFile $result")
                if(result) {
                    if(saveToDcim && outputFile == markedVideoFile) {
                        copy2DCIM(outputFile)
                        KLog.i(TAG, "Auto Copy Video 2 DCIM")
                    }
                    notifyFileReady(outputFile)
                } else {
                    notifyError(IllegalStateException("Rename Failed! ${tempFile.absolutePath}"))
                }
                exportingFile = null
            }

            // Same cleanup as onEnd, and it also removes the partial tmp file before reporting.
            override fun onError(errorType: Int, s: String) {
                MLog.warn(TAG, "export Video onError :  errorType $errorType s =$s")
                releaseExportState()
                catchTask.cancel()
                catchTask.release()
                exportTask = null
                if(tempFile.exists()) {
                    tempFile.delete()
                }
                notifyError(IllegalStateException("Export Video Error! errorType $errorType $s"))
                exportingFile = null
            }

            override fun onProgress(progress: Float) {
                MLog.info(TAG, "export Video onProgress : $progress")

                // The float progress is scaled to a percent, e.g. 0.37 becomes 37.
                notifyProgress((progress*100).toInt())
            }

        })
        return catchTask

    }

    private fun copyEffectAssets(targetDir : String, assetName: String) {
        // The folder is wiped and unzipped again each time; if it is still missing afterwards, the
        // exception fails the export chain.
        FileUtil.deleteFile(targetDir)
        FileUtil.copyAssetsAndUnZip(BasicConfig.getInstance().appContext, assetName, targetDir)
        if(File(targetDir).exists().not()) {
            MLog.info(TAG, "Copy Effect $assetName Error")
            throw RuntimeException("Copy $assetName Failed! $targetDir is NOT FOUND!")
        } else {
            MLog.info(TAG, "Copy Effect $assetName Success")
        }
    }

    private fun getEffectDirPath() : String {
        // Effect files live under the app's "effect" disk cache folder, which is created on first
        // use.
        val cacheDir = DiskCache.getCacheDir(BasicConfig.getInstance().appContext, "effect")
        if(cacheDir.exists().not()) {
            cacheDir.mkdirs()
        }
        return cacheDir.absolutePath
    }

    private fun resolveEffectPath(fileName: String) : String {
        return getEffectDirPath() + "/" + fileName
    }

    private fun getTempFile(file: File) : File {
        // E.g. /a/ins_clip.mp4 gives /a/tmp_ins_clip.mp4, in the same folder as the target, where
        // onEnd renames it.
        return File(file.parentFile, "tmp_${file.name}")
    }

    private fun acquireExportState() {
        val currentState = MediaSdk.getState()
        // Only state 1 is paused and remembered; any other state leaves MediaSdk alone.
        if(currentState == 1) {
            exportState = currentState
            MediaSdk.pause()
        }
    }

    override fun getExportingFile(): File? {
        return exportingFile
    }

    private fun releaseExportState() {
        // Resumes only what acquireExportState paused; setting -1 turns a second call into a
        // no-op.
        if(exportState == 1) {
            MediaSdk.resume()
        }
        exportState = -1
    }

    override fun cancel() {
        // Does nothing when no export is set up or running. The chain is disposed, paused media
        // resumed and exportingFile cleared, so a new export can start while cancel/release run
        // off this thread.
        val exportTask = exportTask
        if (exportTask == null && exportingFile == null) return
        exportDisposable?.dispose()
        releaseExportState()
        exportingFile = null
        this.exportTask = null
        // The local copy taken above lets the field be cleared before the task is handed to
        // CancelExportTask on the executor.
        if (exportTask != null) YYTaskExecutor.execute(CancelExportTask(exportTask))
        KLog.i(TAG, "cancel ??")
    }

    override fun exportByOutputInfo(
        outputInfo: String?,
        sourcePath: String,
        listener: IVideoWatermarkService.ExportListener?
    ) {
        // With nothing to convert, the source itself is the result.
        if (outputInfo == null || TextUtils.isEmpty(outputInfo)) {
            listener?.onSuccess(File(sourcePath))
            return
        }
        when {
            // Image output: a source that is already an image is returned as it is, otherwise
            // FrameExtractor takes a frame from the video; both results go only to the given
            // listener, not to the registered ones.
            FileUtil.isJpeg(outputInfo) || FileUtil.isPng(outputInfo) -> {
                when {
                    FileUtil.isImage(sourcePath) -> listener?.onSuccess(File(sourcePath))
                    else -> FrameExtractor().extractFrame(outputInfo, sourcePath).subscribe(FrameExtractConsumer(listener), FrameExtractErrorConsumer(listener))
                }
            }
            FileUtil.isGif(outputInfo) -> {
                // The GIF goes to localVideoPath plus a generated GIF name, and VideoToGifListener
                // releases the helper and reports the result.
                val gifPath = BasicConfig.getInstance().localVideoPath + BasicConfig.getGifFileName()
                val outPutPath = File(gifPath).absolutePath
                val fp = FfmpegHelper()
                fp.videoToGif(sourcePath, outPutPath)
                fp.setMediaListener(VideoToGifListener(fp, listener, outPutPath))
            }
            else -> listener?.onSuccess(File(sourcePath))
        }
    }

    /**
     * Export modes are bit flags combined with or: WATERMARK is 1, COVER is 2, and both together
     * are 3.
     */
    companion object {
        private const val TAG = "VideoWatermarkService"
        /** 给视频加水印 */
        private const val WATERMARK = 0x00000001
        /** 加插帧,且加一个局部滤镜 */
        private const val COVER = 0x00000002

        /**
         * The cover effect's zip is unpacked into this cache subfolder, which must then contain
         * effect0.ofeffect.
         */
        private const val EFFECT_DIR = "SodaInsBlurEffect"
        private const val EFFECT_ASSET = "stackblur.zip"


    }
}
