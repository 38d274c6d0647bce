/*
 * Holds the state of a segmented camera recording session: observable lists of segment video
 * paths, durations, first-frame images and shadow images, plus a RecordState. Setting index
 * selects the matching CameraInfo from inputBean and publishes it. That entry drives the
 * background music lookup and decides whether the current output is a video or a GIF. A segment
 * gets its video path and a zero duration from createRecordVideoPath and createFirstFramePath.
 * updateProgress then fills in that duration and moves the state to FINISH once the limit is
 * reached. Lists are changed in place and then re-assigned to their LiveData so that observers are
 * notified.
 */
package com.template.edit.videoeditor.record

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import com.template.edit.videoeditor.component.camera.MaterialItemInfo
import com.template.edit.videoeditor.media.EffectRecordData
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.util.FfmpegHelper
import com.template.util.AppCacheFileUtil
import com.template.util.BasicConfig
import com.template.util.FileUtil
import com.template.util.log.MLog
import com.template.util.taskexecutor.YYTaskExecutor
import com.zalsaza.api.do_.new_
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class EffectRecordModel : ViewModel() {

    /**
     * Index of the current camera entry and segment. Setting it publishes
     * inputBean.multiCameraInfo[value] to cameraInfoLiveData. The previous entry stays there when
     * the index is out of range or inputBean is null.
     */
    var index = 0
        set(value) {
            field = value
            inputBean?.multiCameraInfo?.getOrNull(value)?.let {
                cameraInfoLiveData.value = it
            }
        }

    /**
     * Prefix that getBackgroundMusicPath joins directly, with no separator, to
     * CameraInfo.backgroundMusic.
     */
    var inputResourcePath: String? = null
    var requestId = 0
    /**
     * Here it is only copied into EffectRecordData; -1 is its initial value.
     */
    var replaceIndex = -1
    var inputBean: InputBean? = null
    /**
     * Set by finish and cleared by removeLastSegment; reset leaves it unchanged.
     */
    var isFinished = false
        private set

    val cameraInfoLiveData: MutableLiveData<InputBean.CameraInfo> = MutableLiveData()
    /**
     * Temporary cache directory under which every generated recording, frame, shadow, GIF and
     * sound path is built.
     */
    val cachePath: String =
        AppCacheFileUtil.getCacheFile(AppCacheFileUtil.CacheFileType.TEMP).absolutePath
    val stateLiveData = MutableLiveData<RecordState>()
    val recordPictureSoundPath: String by lazy {
        cachePath + File.separator + "screenshot.mp3"
    }

    /**
     * Each segment list holds one entry per segment in recording order. The init block gives each
     * an empty ArrayList, so the in-place add and clear calls below work on a real list.
     */
    val shadowListLiveData: MutableLiveData<ArrayList<String>> = MutableLiveData()
    val videoListLiveData: MutableLiveData<ArrayList<String>> = MutableLiveData()
    val durationListLiveData: MutableLiveData<ArrayList<Float>> = MutableLiveData()
    val firstFrameListLiveData: MutableLiveData<ArrayList<String>> = MutableLiveData()
    val materialListLiveData: MutableLiveData<List<MaterialItemInfo>> = MutableLiveData()

    init {
        if (videoListLiveData.value == null) videoListLiveData.value = ArrayList()
        if (durationListLiveData.value == null) durationListLiveData.value = ArrayList()
        if (materialListLiveData.value == null) materialListLiveData.value = ArrayList()
        if (firstFrameListLiveData.value == null) firstFrameListLiveData.value = ArrayList()
        if (shadowListLiveData.value == null) shadowListLiveData.value = ArrayList()
        stateLiveData.value = RecordState.NONE
        // Copy the shutter sound from the assets into the cache folder when it is missing
        Flowable.just(recordPictureSoundPath).filter { path ->
            val outFile = File(path)
            // Emits nothing when the sound file already exists, so the copy runs only when it is
            // missing.
            !outFile.exists()
        }.map { path ->
            val outFile = File(path)
            // Passes the parent directory as the copy destination. filter and map run on the io
            // scheduler, but the subscriber, and so the copy, runs on the main thread.
            outFile.parent
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { t ->
            FileUtil.copyAssets(
                BasicConfig.getInstance().appContext,
                "screenshot.mp3", t
            )
        }
    }

    /**
     * Concatenates inputResourcePath and the current entry's backgroundMusic, for example "/res/"
     * + "bgm.mp3" gives "/res/bgm.mp3". Returns null when either is missing or the music entry is
     * empty.
     */
    fun getBackgroundMusicPath(): String? {
        if (inputResourcePath != null) {
            val musicPath = cameraInfo?.backgroundMusic
            if (!musicPath.isNullOrEmpty()) return inputResourcePath + musicPath
        }
        return null
    }

    /**
     * Current camera entry, as last published by the index setter.
     */
    val cameraInfo: InputBean.CameraInfo?
        get() = cameraInfoLiveData.value

    /**
     * True when the current entry's outputPath ends in .mp4 or .gif, ignoring case, so a GIF
     * target also counts as video recording. False when there is no entry or no path.
     */
    fun isTakeVideo(): Boolean {
        return inputBean?.multiCameraInfo?.getOrNull(index)?.outputPath?.toLowerCase()
            ?.endsWith(".mp4") == true || inputBean?.multiCameraInfo?.getOrNull(index)?.outputPath?.toLowerCase()
            ?.endsWith(".gif") == true
    }

    fun isGif(): Boolean {
        return inputBean?.multiCameraInfo?.getOrNull(index)?.outputPath?.toLowerCase()
            ?.endsWith(".gif") == true
    }

    /**
     * Creates the cache directory if needed and builds a unique name from inputBean.id and the
     * current millisecond time. The path is appended to the video list at once, but postValue
     * delivers the change to observers later, on the main thread.
     */
    fun createRecordVideoPath(): String {
        val file = File(cachePath)
        if (!file.exists()) {
            file.mkdirs()
        }
        val tempPath = cachePath + File.separator + "record_video_" + inputBean?.id + System.currentTimeMillis() + ".mp4"
        videoListLiveData.value?.add(tempPath)
        videoListLiveData.postValue(videoListLiveData.value)
        MLog.w("EffectRecordModel", "tempPath = $tempPath")
        return tempPath
    }

    /**
     * Besides naming the frame file, this deletes any stale file at that path, marks the state
     * RECORDING and appends a 0 duration, which updateProgress later overwrites at index.
     */
    fun createFirstFramePath(): String {
        val tempPath = cachePath + File.separator + "first_frame_" + inputBean?.id + System.currentTimeMillis() + ".jpg"
        if (File(tempPath).exists()) FileUtil.deleteFile(tempPath)
        stateLiveData.postValue(RecordState.RECORDING)
        durationListLiveData.value?.add(0f)
        durationListLiveData.postValue(durationListLiveData.value)
        return tempPath
    }

    /**
     * Unlike createRecordVideoPath, neither this nor createGifPath records the path in any list.
     */
    fun createShadowPath(): String {
        return cachePath + File.separator + "shadow_" + inputBean?.id + System.currentTimeMillis() + ".jpg"
    }

    fun createGifPath(): String {
        return cachePath + File.separator + "gif_" + inputBean?.id + System.currentTimeMillis() + ".gif"
    }

    /**
     * Null paths are ignored. Re-assigning the same list is what makes LiveData notify observers.
     * setValue requires the main thread.
     */
    fun addVideoPath(path: String?) {
        if (path != null) {
            videoListLiveData.value?.add(path)
            videoListLiveData.value = videoListLiveData.value
        }
    }

    fun addShadowPath(path: String?) {
        if (path != null) {
            shadowListLiveData.value?.add(path)
            shadowListLiveData.value = shadowListLiveData.value
        }
    }

    fun addFirstFramePath(path: String?) {
        if (path != null) {
            firstFrameListLiveData.value?.add(path)
            firstFrameListLiveData.value = firstFrameListLiveData.value
        }
    }

    /**
     * Multiplies progress by 1000 and stores it in the current segment's slot, so 2.5 becomes
     * 2500. Returns early when no slot exists at index. The state becomes FINISH once that value
     * reaches the limit: recordDuration for video targets (0 when absent, so any non-negative
     * value finishes) or 1000 for stills.
     */
    fun updateProgress(progress: Float) {
        if ((durationListLiveData.value?.isEmpty() ?: true) || index >= durationListLiveData.value?.size ?: 0) return
        durationListLiveData.value!!.set(index, progress * 1000)
        durationListLiveData.value = durationListLiveData.value
        MLog.w("EffectRecordModel", "video index = $index, progress = $progress")
        durationListLiveData.value?.getOrNull(index)?.let {
            var totalDuration = 0f
            totalDuration += it
            val max = if (isTakeVideo()) (cameraInfo?.recordDuration ?: 0) else 1000
            // Checking the current state avoids re-emitting FINISH to observers on every later
            // progress update.
            if (totalDuration >= max && stateLiveData.value != RecordState.FINISH) {
                stateLiveData.value = RecordState.FINISH
            }
        }
    }

    /**
     * Empties every segment list except materials and returns to index 0, which also republishes
     * the first camera entry through the index setter.
     */
    fun reset() {
        videoListLiveData.value?.clear()
        videoListLiveData.value = videoListLiveData.value
        durationListLiveData.value?.clear()
        durationListLiveData.value = durationListLiveData.value
        shadowListLiveData.value?.clear()
        shadowListLiveData.value = shadowListLiveData.value
        firstFrameListLiveData.value?.clear()
        firstFrameListLiveData.value = firstFrameListLiveData.value
        stateLiveData.value = RecordState.NONE
        index = 0
    }

    /**
     * Unlike the automatic FINISH in updateProgress, this also sets isFinished.
     */
    fun finish() {
        isFinished = true
        stateLiveData.value = RecordState.FINISH
    }

    /**
     * Drops the newest video, duration and first-frame entry; shadow entries are kept and their
     * observers only re-notified. index is unchanged, while isFinished and the state are cleared.
     */
    fun removeLastSegment() {
        if (!(videoListLiveData.value?.isEmpty() ?: true)) {
            videoListLiveData.value?.remove(videoListLiveData.value?.last())
            videoListLiveData.value = videoListLiveData.value
        }
        if (!(durationListLiveData.value?.isEmpty() ?: true)) {
            durationListLiveData.value?.remove(durationListLiveData.value?.last())
            durationListLiveData.value = durationListLiveData.value
        }
        if (!(firstFrameListLiveData.value?.isEmpty() ?: true)) {
            firstFrameListLiveData.value?.remove(firstFrameListLiveData.value?.last())
            firstFrameListLiveData.value = firstFrameListLiveData.value
        }
        shadowListLiveData.value = shadowListLiveData.value
        isFinished = false
        stateLiveData.value = RecordState.NONE
    }

    /**
     * Does nothing at index 0. Otherwise it removes the newest entry from all four lists and steps
     * index back, which republishes the previous camera entry.
     */
    fun rollbackLastSegment() {
        if (index <= 0) return
        if (!(videoListLiveData.value?.isEmpty() ?: true)) {
            videoListLiveData.value?.remove(videoListLiveData.value?.last())
            videoListLiveData.value = videoListLiveData.value
        }
        if (!(durationListLiveData.value?.isEmpty() ?: true)) {
            durationListLiveData.value?.remove(durationListLiveData.value?.last())
            durationListLiveData.value = durationListLiveData.value
        }
        if (!(firstFrameListLiveData.value?.isEmpty() ?: true)) {
            firstFrameListLiveData.value?.remove(firstFrameListLiveData.value?.last())
            firstFrameListLiveData.value = firstFrameListLiveData.value
        }
        if (!(shadowListLiveData.value?.isEmpty() ?: true)) {
            shadowListLiveData.value?.remove(shadowListLiveData.value?.last())
            shadowListLiveData.value = shadowListLiveData.value
        }
        stateLiveData.value = RecordState.NONE
        index--
    }

    /**
     * Passes the video at the current index and a fresh GIF path to videoToGif. Listener callbacks
     * are posted to the main thread, where the helper is released and the callback is notified.
     */
    fun exportGif(callback: RecordCallback?) {
        val gifPath = createGifPath()
        val helper = FfmpegHelper()
        helper.setMediaListener(object : new_ {
            override fun onError(code: Int, msg: String) {
                YYTaskExecutor.postToMainThread {
                    helper.release()
                    callback?.onError(code, msg)
                }
            }

            override fun onEnd() {
                YYTaskExecutor.postToMainThread {
                    helper.release()
                    if (!(videoListLiveData.value?.isEmpty() ?: true)) {
                        // The GIF replaces that segment's video path in place, so the list keeps
                        // one entry per segment.
                        videoListLiveData.value?.set(index, gifPath)
                        videoListLiveData.value = videoListLiveData.value
                    }
                    callback?.onSuccess()
                }
            }

            override fun onProgress(progress: Float) {

            }

            override fun onExtraInfo(code: Int, errMsg: String) {

            }
        })
        // Clears any file at the target path before conversion starts.
        FileUtil.deleteFile(gifPath)
        helper.videoToGif(videoListLiveData.value?.getOrNull(index), gifPath)
    }

    /**
     * Collects index, lists, replaceIndex and state into EffectRecordData. Durations become a
     * FloatArray, and the state is stored as its ordinal (0 when unset), which
     * RecordState.fromCode maps back.
     */
    fun toEffectRecordData(): EffectRecordData {
        val data = EffectRecordData()
        data.index = index
        data.videoList = videoListLiveData.value
        data.durationList = durationListLiveData.value?.toFloatArray()
        data.shadowList = shadowListLiveData.value
        data.state = stateLiveData.value?.ordinal ?: 0
        data.replaceIndex = replaceIndex
        data.firstFrameList = firstFrameListLiveData.value
        return data
    }

    companion object
}
