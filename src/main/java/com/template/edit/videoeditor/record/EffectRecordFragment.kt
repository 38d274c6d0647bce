/*
 * Runs a camera recording screen. It creates a VideoRecord bound to the preview surface, applies a
 * filter effect, starts the preview after a configurable delay, and records either video segments
 * or single snapshots. The EffectRecordModel is shared through the activity and holds state,
 * durations, paths and camera settings; LiveData observers on it drive the UI. VideoRecord calls
 * back into this class for progress, snapshots, stop and camera events, and those callbacks write
 * results back into the model. Work from background threads is routed to the main thread through
 * mainHandler. recordGuard blocks a second recording while one is under way. onViewCreated must
 * call initData before initSurface, because initSurface reads the model and the adapter that
 * initData sets up.
 */
package com.template.edit.videoeditor.record

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.template.edit.R
import com.template.edit.videoeditor.bean.EffectConfigBean
import com.template.edit.videoeditor.bean.VideoEditBean
import com.template.edit.videoeditor.bean.VideoEditOptions
import com.template.edit.videoeditor.bean.VideoEffectConfig
import com.template.edit.videoeditor.component.BaseFragment
import com.template.edit.videoeditor.dialog.ConfirmDialog
import com.template.edit.videoeditor.event.RecordExitEvent
import com.template.edit.videoeditor.event.RecordStartEvent
import com.template.edit.videoeditor.orangefilter.EffectMessage
import com.template.edit.videoeditor.record.ui.EffectRecordButton
import com.template.edit.videoeditor.record.ui.RecordSnapshotAdapter
import com.template.edit.videoeditor.record.ui.RecordTips
import com.template.edit.videoeditor.record.ui.ScaleVideoSurfaceView
import com.template.edit.videoeditor.util.EffectUtils
import com.template.edit.videoeditor.widget.CameraFocusAnimatorView
import com.template.util.BasicConfig
import com.template.util.FileUtil
import com.template.util.log.MLog
import com.template.util.pref.CommonPref
import com.template.util.taskexecutor.YYTaskExecutor
import com.template.util.widget.dialog.ProgressLoadingDialog
import com.template.util.widget.dialog.ProgressLoadingDialog.Builder
import com.template.util.xml.CommonUtils
import com.zalsaza.api.common.SdkSettings
import com.zalsaza.api.config.AspectRatioType
import com.zalsaza.api.config.ResolutionType
import com.zalsaza.api.videorecord.AudioRecordListener
import com.zalsaza.api.videorecord.CameraDataUtils
import com.zalsaza.api.videorecord.PreviewCallback
import com.zalsaza.api.videorecord.PreviewSnapshotListener
import com.zalsaza.api.videorecord.RecordListener
import com.zalsaza.api.videorecord.VideoRecord
import com.zalsaza.api.videorecord.VideoRecordErrorListener
import com.zalsaza.datamanager.AudioDataManager
import com.zalsaza.datamanager.VideoDataManager
import com.zalsaza.facedetection.FaceDetectionListener
import com.zalsaza.gpuimagefilter.filter.FilterCallbacks
import com.zalsaza.gpuimagefilter.utils.FilterConstants
import com.zalsaza.gpuimagefilter.utils.FilterMessageKeys
import com.zalsaza.mediarecord.VideoRecordException
import com.zalsaza.toolbox.camera.core.CameraEventCallback
import com.zalsaza.toolbox.camera.core.PreviewParameter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.roundToLong
import tv.athena.core.module.SlyBridge as MessageBus
import tv.athena.klog.api.KLog
import tv.athena.util.DimensUtils
import com.template.util.permission.PermissionUtils
import tv.athena.util.VersionUtils
import tv.athena.util.common.FileUtils
import tv.athena.util.common.ScreenUtils
import tv.athena.util.toast.ToastUtils

/**
 * The class implements the recorder's listener interfaces so it can register itself with
 * VideoRecord in initSurface. releaseRecord clears every one of those registrations before the
 * recorder is released.
 */
open class EffectRecordFragment : BaseFragment(),
        View.OnClickListener,
        AudioRecordListener,
        RecordListener,
        VideoRecordErrorListener,
        PreviewSnapshotListener,
        FaceDetectionListener,
        CameraEventCallback {

    //    开启相机操作
    protected var videoRecord: VideoRecord? = null
        /**
         * Created in initSurface and set back to null by releaseRecord. Every other use goes
         * through a safe call, so work requested after release is skipped.
         */
        private set
    //    相机打开加载，拍照支持界面不开启加载转圈，默认开启
    private var loadingDialog: ProgressLoadingDialog? = null

    /**
     * Makes the cleanup in onDestroy run at most once.
     */
    private var destroyed = false

    /**
     * 是否已经 onResume 过，需排除首次的，因为首次进入已经做了初始化
     */
    private var resumed = false

    /**
     * Set by tryStartRecord while the preview is not yet running. startPreview reads it once the
     * preview starts and clicks the record button on the caller's behalf.
     */
    private var pendingStart = false

    //    启动延时
    protected var delaySubscription: Disposable? = null
        /**
         * Holds several timers over its life: the preview start delay, the fake progress ticker
         * and the photo progress animation. Disposing it stops whichever of these is current.
         */
        private set
    //    提示显示
    private var tipsSubscription: Disposable? = null

    /**
     * The highest progress fraction seen so far. The MSG_FAKE_PROGRESS branch only ever raises it,
     * so a late real update cannot move the bar backwards.
     */
    private var progress = 0f
    /**
     * Set true once the preview reports that it has started, and also when the camera open timeout
     * fires.
     */
    private var previewReady = false

    private lateinit var snapshotAdapter: RecordSnapshotAdapter

    var resultCallback: ResultCallback? = null
    /**
     * Time of the last face status that was acted on. onFaceStatus uses it to handle at most one
     * status every 200 ms.
     */
    private var lastProgressTime: Long = 0

    /**
     * Delay in milliseconds before startPreview runs. It is read from the fragment arguments.
     */
    private var delayTime: Long = 0
    /**
     * Whether initSurface shows a blocking loading dialog until the preview starts.
     */
    private var showLoading = true

    companion object {
        private const val TAG = "EffectRecordFragment"

        /**
         * These are the message codes handled by mainHandler. onPause drops any of the first four
         * that are still queued.
         */
        private const val MSG_CAMERA_OPENRESULT = 0
        private const val MSG_SHOW_FACE_HINT = 1
        private const val MSG_HIDE_FACE_HINT = 2
        private const val MSG_FAKE_PROGRESS = 3
        private const val MSG_EFFECT_ALGO_CALLBACK = 4

        /**
         * Stores both options in the arguments bundle. initData reads them back with the same
         * keys, so the keys must stay identical, spelling included.
         */
        fun create(delayTime: Long, showLoading: Boolean): EffectRecordFragment {
            val fragment = EffectRecordFragment()
            val bundle = Bundle()
            bundle.putLong("ext_dalay_time", delayTime)
            bundle.putBoolean("ext_show_loading", showLoading)
            fragment.arguments = bundle
            return fragment
        }
    }

    protected lateinit var mModel: EffectRecordModel
    /**
     * Counts how many merged video recordings have started. startRecord sends the value under
     * event key 128, then increments it.
     */
    private var snapshotIndex = 0

    /**
     * Holds the facing value from onCameraOpenSuccess. The cameraInfo observer compares it with
     * the requested facing to decide whether to switch cameras.
     */
    private var cameraFacing = -1

    /**
     * applyEffect replaces the filter id and type each time it runs. A type of 22 marks a merged
     * video effect, and startRecord then waits for that filter to be ready before it starts.
     */
    private var filterId = FilterConstants.NO_ID
    private var filterType = 8
    var currentId: String = "0"
    /** Set by the template editor ("3" for its camera input). */
    var recordType: String? = null
    /** Where the record screen was opened from (the activity's source_from extra). */
    var sourceFrom: String? = null
    /**
     * Default output size. initSurface and the cameraInfo observer overwrite it, and the snapshot
     * calls pass it as the image size.
     */
    internal var outputWidth = 544
    internal var outputHeight = 960

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_effect_record, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared video and audio data managers are reset only on a fresh start, not when the
        // fragment is restored from saved state.
        if (savedInstanceState == null) {
            VideoDataManager.getInstance().reset()
            AudioDataManager.getInstance().reset()
        }
        // initData must come first: initSurface reads mModel, and the shadow observer relies on
        // the snapshot adapter that initData creates.
        initData()
        initSurface()
        bindListeners()
    }

    private fun initData() {
        delayTime = arguments?.getLong("ext_dalay_time", 0L) ?: 0L
        showLoading = arguments?.getBoolean("ext_show_loading", true) ?: true
        // Scoping the model to the activity lets this fragment share it with everything else in
        // the same activity.
        mModel = ViewModelProviders.of(activity!!).get(EffectRecordModel::class.java)
        val model = mModel
        model.durationListLiveData.observe(this, Observer {
            // The duration list holds one entry per segment. The current segment's entry is read,
            // and 0 is used when the index is past the end.
            val value = it?.getOrNull(mModel.index) ?: 0f
            MLog.w(TAG, "progress = $value")
            // In video mode the value is divided by the segment length; for example, 1500 with a
            // recordDuration of 3000 gives a progress of 0.5. In photo mode it is divided by a
            // fixed 1000.
            if (mModel.isTakeVideo()) {
                var progressTimer = requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)
                progressTimer?.progress = value / (mModel.cameraInfo?.recordDuration?.toFloat() ?: 1000f)
            } else {
                requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)?.progress = value / (1000f)
            }
        })
        model.stateLiveData.observe(this, Observer {
            // NONE is the idle state. The delete button appears only after at least one segment
            // exists, which is when the index is not 0.
            if (it == RecordState.NONE) {
//                相机切换按钮
                if (mModel.cameraInfo?.switchCamera == true) {
                    requireView().findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.VISIBLE
                }
                if (mModel.index != 0) {
                    requireView().findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.INVISIBLE
                }

            } else {
                requireView().findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.INVISIBLE
            }
            val isRecording = it == RecordState.RECORDING
            val button = requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)
            button?.recording = isRecording
            // While recording, the shadow overlay is hidden. In video mode the switch, back and
            // list controls are hidden as well, so the camera cannot change mid segment.
            if (isRecording) {
//                准备录制状态
                videoRecord?.seek(0)
                requireView().findViewById<ImageView>(R.id.effect_record_shadow_img)?.visibility = View.INVISIBLE
                // 录制状态
                if (mModel.inputBean?.type?.equals("open_camera") == true) {
                    if (mModel.isTakeVideo()) {
                        requireView().findViewById<TextView>(R.id.effect_record_cancel_text)?.visibility = View.VISIBLE
                    }
                }
                if (mModel.isTakeVideo()) {
                    requireView().findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
                    requireView().findViewById<ImageView>(R.id.effect_record_back_button)?.visibility = View.INVISIBLE
                    requireView().findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = View.INVISIBLE
                    requireView().findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.INVISIBLE
                }
            } else {
//                非录制状态
                requireView().findViewById<ImageView>(R.id.effect_record_shadow_img)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.effect_record_cancel_text)?.visibility = View.INVISIBLE
                // The String? equals extension returns false for a null type, so the back button
                // is shown whenever the type is not exactly "camera".
                if (!mModel.inputBean?.type.equals("camera")) {
                    requireView().findViewById<ImageView>(R.id.effect_record_back_button)?.visibility = View.VISIBLE
                }
                // A null camera list counts as one entry, so the segment list is shown only when
                // there are at least two camera configurations.
                val camseras = mModel.inputBean?.multiCameraInfo?.size
                if ((camseras ?: 1) > 1) {
                    requireView().findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = View.VISIBLE
                }
            }
            val recordButton = requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)
            // Reaching FINISH stops the recorder. Any other state clears the button's finished
            // look.
            if (it == RecordState.FINISH) {
                recordButton?.recordFinish = true
                stopRecording()
            } else {
                recordButton?.recordFinish = false
            }
        })
        model.shadowListLiveData.observe(this, Observer {
            // When shadows are enabled, the first shadow image is drawn over the preview as an
            // outline guide.
            if (mModel.cameraInfo?.enableShadow == true) {
                Glide.with(this)
                        .load(it?.firstOrNull())
                        .fitCenter()
                        .into(requireView().findViewById<ImageView>(R.id.effect_record_shadow_img)!!)
            }
//            列表显示更新
            val list = ArrayList<Any>()
            // The list is rebuilt with one entry per camera configuration. A recorded path fills
            // the entry, and "" marks a slot not yet recorded.
            mModel.inputBean?.multiCameraInfo?.forEachIndexed { index, info ->
                val path = mModel.videoListLiveData.value?.getOrNull(index)
                if (path == null) {
                    list.add("")
                } else {
                    list.add(path)
                }
            }
            snapshotAdapter.setNewData(list)
            // Scrolls to the adapter's validCount position so the next slot to record comes into
            // view.
            requireView().findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.scrollToPosition(snapshotAdapter.validCount)
        })
//        如果不是开相机视图，直接隐藏录制视图
        if (!model.inputBean?.type.equals("open_camera")) {
            requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)!!.visibility = View.GONE
        }
        if (model.inputBean?.type.equals("camera")) {
            requireView().findViewById<ImageView>(R.id.effect_record_back_button)!!.visibility = View.INVISIBLE
        }
        // The observer runs each time the model publishes camera settings, and it reconfigures the
        // running recorder to match them.
        model.cameraInfoLiveData.observe(this, Observer {
            MLog.info(TAG, "caameinfo===" + mModel.cameraInfoLiveData.value)
            if (mModel.isTakeVideo()) {
                requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = (mModel.cameraInfo?.recordDuration?.toFloat()
                        ?: 1000f)
                requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)?.takeVideo = true
            } else {
                requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = 1000f
                requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)?.takeVideo = false
            }

            // A null or true frontCamera asks for the front camera. The camera is switched only
            // when a camera is already open, its facing is known, and it is not the one requested.
            if (mModel.cameraInfo?.frontCamera != false) {
                if (cameraFacing != CameraDataUtils.CameraFacing.FacingUnknown.value
                        && cameraFacing != CameraDataUtils.CameraFacing.FacingFront.value) {
                    videoRecord?.switchCamera()
                }
            } else {
                if (cameraFacing != CameraDataUtils.CameraFacing.FacingUnknown.value
                        && cameraFacing != CameraDataUtils.CameraFacing.FacingBack.value) {
                    videoRecord?.switchCamera()
                }
            }
            requireView().findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = if (mModel.cameraInfo?.switchCamera == true) View.VISIBLE else View.INVISIBLE
            // The recorder speed is the inverse of the configured speed. A speed of 2 gives
            // setRecordSpeed(0.5), and a null speed gives 1.
            videoRecord?.setRecordSpeed(1f / (mModel.cameraInfo?.speed ?: 1f))
            //            第一次显示长按Tip
            if (CommonPref.instance().getBoolean("sharedpref_show_tips2", true)) {
                if (mModel.inputBean?.type.equals("open_camera") &&
                        mModel.index == 1) {
                    CommonPref.instance().putBoolean("sharedpref_show_tips2", false)
                    requireView().findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.VISIBLE
                    requireView().findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
                    tipsSubscription = Flowable.timer(3L, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe {
                                requireView().findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
                                tipsSubscription?.dispose()
                            }
                }
            }
//            开启麦克风录音
            videoRecord?.setEnableAudioRecord(mModel.isTakeVideo())
            // Audio files are cleared and background music is loaded on the IO pool, so neither
            // blocks the main thread. The music is loaded only when the model provides a path.
            YYTaskExecutor.getIOThreadPool().execute {
                videoRecord?.removeAllAudioFile()
                if (mModel.getBackgroundMusicPath() != null) {
//                    加载背景音乐
                    videoRecord?.setBackgroundMusic(mModel.getBackgroundMusicPath(), 0, -1, true, 0)
                }
            }
            //            设置输出尺寸
            outputWidth = mModel.cameraInfo?.outputWidth ?: ScreenUtils.getScreenWidth()
            outputHeight = mModel.cameraInfo?.outputHeight ?: ScreenUtils.getScreenHeight()
            if (outputWidth == 0 || outputHeight == 0) {
                outputWidth = 540
                outputHeight = 960
            }
            videoRecord?.restoreVideoSize()
            if (mModel.cameraInfo?.outputWidth != 0
                    && mModel.cameraInfo?.outputHeight != 0) {
                videoRecord?.adjustVideoSize(outputWidth, outputHeight)
            }
            requireView().findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.updateSize()
            if (mModel.index != 0) {
                requireView().findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.VISIBLE
            } else {
                requireView().findViewById<ImageView>(R.id.effect_record_delete_button)?.visibility = View.INVISIBLE
            }
            mainHandler.sendEmptyMessage(MSG_HIDE_FACE_HINT)
            // Before the first onResume, initSurface has already applied the effect. Later
            // settings changes reapply it here.
            if (resumed) {
                applyEffect()
            }
        })
        // Every slot starts as an empty "" entry in a horizontal list. The shadow observer later
        // fills in recorded paths.
        val recordSnapshotAdapter = requireView().findViewById<RecyclerView>(R.id.effect_record_recyclerview)
        if (recordSnapshotAdapter != null) {
            val list = ArrayList<Any>()
            model.inputBean?.multiCameraInfo?.forEach {
                list.add("")
            }
            recordSnapshotAdapter.setHasFixedSize(true)
            snapshotAdapter = RecordSnapshotAdapter(list)
            recordSnapshotAdapter.adapter = snapshotAdapter
            recordSnapshotAdapter.layoutManager = LinearLayoutManager(recordSnapshotAdapter.context, LinearLayoutManager.HORIZONTAL, false)
        }
        mModel.inputBean?.multiCameraInfo?.let {
            requireView().findViewById<RecyclerView>(R.id.effect_record_recyclerview)?.visibility = if (it.size > 1) View.VISIBLE else View.INVISIBLE
        }
        // In "camera" mode the root background turns dark gray after the next layout pass.
        if (mModel.inputBean?.type.equals("camera")) {
            val rootView = requireView().findViewById<ConstraintLayout>(R.id.effect_record_rootview)
            rootView?.post {
                rootView.setBackgroundColor(Color.DKGRAY)
            }
        }
    }

    private fun initSurface() {
        // These flags place the preview surface above the window's other surfaces as a media
        // overlay.
        requireView().findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setZOrderOnTop(true)
        requireView().findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.setZOrderMediaOverlay(true)
        //        第一次显示简单Tip
        if (CommonPref.instance().getBoolean("sharedpref_show_tips1", true)) {
            if (mModel.inputBean?.type.equals("open_camera")) {
                CommonPref.instance().putBoolean("sharedpref_show_tips1", false)
                requireView().findViewById<RecordTips>(R.id.effect_record_tips1)!!.text = getString(R.string.click_to_shot)
                requireView().findViewById<RecordTips>(R.id.effect_record_tips1)!!.visibility = View.VISIBLE
                tipsSubscription?.dispose()
                tipsSubscription = Flowable.timer(3L, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            requireView().findViewById<RecordTips>(R.id.effect_record_tips1)!!.visibility = View.INVISIBLE
                            tipsSubscription?.dispose()
                        }
            }
        }
        // The dialog cannot be cancelled. It is hidden when the preview starts, when the camera
        // fails to open, or when the open timeout fires.
        if (showLoading) {
            loadingDialog = Builder().text(getString(R.string.loading))
                    .width(DimensUtils.dip2px(150f, context).toInt())
                    .height(DimensUtils.dip2px(100f, context).toInt())
                    .cancelable(false)
                    .indeterminate(true).build()
            loadingDialog?.show(activity, "EffectRecord Dialog")
        }
        SdkSettings.setEncodeOption(false)
        // The recorder is created at 540p and renders into this fragment's preview surface.
        videoRecord = VideoRecord(context, requireView().findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview), ResolutionType.R540P)
        videoRecord?.let {
            //            设置输出尺寸
            outputWidth = mModel.cameraInfo?.outputWidth ?: ScreenUtils.getScreenWidth()
            outputHeight = mModel.cameraInfo?.outputHeight ?: ScreenUtils.getScreenHeight()
            if (outputWidth == 0 || outputHeight == 0) {
                outputWidth = 540
                outputHeight = 960
            }
            it.restoreVideoSize()
            if (mModel.cameraInfo?.outputWidth != 0
                    && mModel.cameraInfo?.outputHeight != 0) {
                it.adjustVideoSize(outputWidth, outputHeight)
            }
            it.setAspectRatio(AspectRatioType.ASPECT_RATIO_OTHER, 0, 0)
            // The fragment registers as every listener here. releaseRecord removes them all before
            // release.
            it.setRecordListener(this)
            it.setAudioRecordListener(this)
            it.setPreviewSnapshotListener(this)
            it.setVideoRecordErrorListener(this)
            it.setFaceDetectionListener(this)
            it.setCameraEventCallback(this)
            // Audio frequency calculation is enabled only in video mode, matching the microphone
            // setting.
            it.enableAudioFrequencyCalculate(mModel.isTakeVideo())
            it.setYyVersion(VersionUtils.getLocalName(context!!))
            if (mModel.isTakeVideo()) {
                requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = (mModel.cameraInfo?.recordDuration?.toFloat()
                        ?: 1000f)
            } else {
                requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)?.max = 1000f
            }

            // The first camera is chosen from the settings: front unless frontCamera is false.
            if (mModel.cameraInfo?.frontCamera != false) {
                it.setCameraFacing(CameraDataUtils.CameraFacing.FacingFront)
            } else {
                it.setCameraFacing(CameraDataUtils.CameraFacing.FacingBack)
            }
            requireView().findViewById<ImageView>(R.id.effect_record_switch_camera)?.visibility = if (mModel.cameraInfo?.switchCamera == true) View.VISIBLE else View.INVISIBLE
            it.setRecordSpeed(1f / (mModel.cameraInfo?.speed ?: 1f))
//            应用effect
            applyEffect()
        }
        SdkSettings.applyOptions()
        SdkSettings.setPreviewOption(true)
        // The preview starts after delayTime ms on the main thread, and errors from the timer are
        // ignored. Disposing delaySubscription before it fires, as stopRecording and onDestroy do,
        // cancels the preview start.
        delaySubscription = Flowable.timer(delayTime, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    startPreview()
                }, {

                })
    }

    /**
     * 开启录制；预览未就绪时记下请求，预览开始后再触发
     */
    fun tryStartRecord() {
        if (!previewReady) {
            pendingStart = true
            return
        }
        // Start is refused unless the model is idle, and recordGuard rejects a start that is
        // already in progress.
        if (mModel.stateLiveData.value != RecordState.NONE)
            return
        if (!recordGuard.get()) {
            startCountdown()
        }
    }

    /**
     * 绑定监听器
     */
    private fun bindListeners() {
//        删除
        requireView().findViewById<ImageView>(R.id.effect_record_delete_button)?.setOnClickListener(this)
//        取消（拍照，删除）
        requireView().findViewById<TextView>(R.id.effect_record_cancel_text)?.setOnClickListener(this)
        //        知道了
        requireView().findViewById<RecordTips>(R.id.effect_record_tips1)!!.setOnClickListener(this)
        requireView().findViewById<RecordTips>(R.id.effect_record_tips2)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.effect_record_back_button)?.setOnClickListener(this)
        //        切换摄像头
        requireView().findViewById<ImageView>(R.id.effect_record_switch_camera)?.setOnClickListener(this)
        //        录制
        val recordButton = requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)
        // A tap starts the countdown unless a recording is already guarded. The pause callback
        // hands the end of the segment to the model.
        recordButton?.pressListener = (object : EffectRecordButton.PressListener {
            override fun onClick() {
                if ((!recordGuard.get())) {
                    startCountdown()
                }
            }

            override fun onRecordPause() {
                mModel.finish()
            }
        })
//        预览视图监听
        requireView().findViewById<ScaleVideoSurfaceView>(R.id.effect_record_surfaceview)?.videoViewListener = (object : ScaleVideoSurfaceView.VideoViewListener {
            // The pinch scale is treated as a fraction of the camera's maximum zoom. A scale of
            // 0.5 with a maxZoom of 30 sets zoom 15. Nothing happens when there is no recorder or
            // when maxZoom is 0.
            override fun onZoom(scale: Float) {
                if (videoRecord == null) {
                    return
                }
                val maxZoom = videoRecord!!.getMaxZoom()
                if (maxZoom == 0) {
                    return
                }
                val zoom: Float = (scale * maxZoom)
                videoRecord?.setZoom(zoom.toInt())
            }

            // Metering and focus go to the touched point. The focus ring's top-left margin is
            // offset by half its size so the ring is centered there; a tap at (300, 500) with an
            // 80x80 ring gives margins of 260 and 460.
            override fun onSingleTap(view: MotionEvent?) {
                view?.let {
                    videoRecord?.focusAndMetering(view.getX(), view.getY(), false)//自定义测光区域，触发聚焦测光
                    val focusView = requireView().findViewById<CameraFocusAnimatorView>(R.id.effect_record_focus_view)
                    if (focusView != null) {
                        val layoutParams = focusView.layoutParams as ViewGroup.MarginLayoutParams?
                        if (layoutParams != null) {
                            layoutParams.setMargins((view.getX()).toInt() - focusView.getWidth() / 2, (view.getY()).toInt() - focusView.getHeight() / 2, 0, 0)
                            focusView.layoutParams = layoutParams
                            focusView.startFocusAnimation()
                        }
                    }
                }
            }

            // Double tap switches cameras only when the settings allow it, the type is not
            // "camera", and the last switch was more than a second ago.
            override fun onDoubleTap(view: MotionEvent?) {
                if (mModel.cameraInfo?.switchCamera == true) {
//                    拍照不可以切换摄像头
                    if (!mModel.inputBean?.type.equals("camera")) {
                        //            防抖处理
                        if (!CommonUtils.isFastClick(1000)) {
                            videoRecord?.switchCamera()
                        }
                    }
                }
            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
//            切换摄像头
            R.id.effect_record_switch_camera -> {
//            防抖处理
                if (!CommonUtils.isFastClick(1000)) {
                    videoRecord?.switchCamera()
                }
            }
            R.id.effect_record_cancel_text -> {
//            防抖处理
                if (!CommonUtils.isFastClick(500)) {
                    mModel.finish()
                }

            }
            R.id.effect_record_tips1 -> requireView().findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
            R.id.effect_record_tips2 -> requireView().findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
            R.id.effect_record_back_button -> {
                // With no recorded segments and no recording under way, the screen exits at once.
                // Otherwise a confirmation is shown first, with a different title when a recording
                // is running.
                if (mModel.index == 0 && !recordGuard.get()) {
                    MessageBus.post(RecordExitEvent())
                    this.activity?.finish()
                } else {
                    var tips = context?.getString(R.string.delete_last_video)
                    var cancel = context?.getString(R.string.give_up_cancel)
                    var confirm = context?.getString(R.string.give_up_sure)
                    if (mModel.stateLiveData.value == RecordState.RECORDING) {
                        tips = context?.getString(R.string.request_give_up_record)
                        cancel = context?.getString(R.string.give_up_cancel)
                        confirm = context?.getString(R.string.give_up_sure)
                    }
                    ConfirmDialog.Builder()
                            .title(tips)
                            .cancelText(cancel)
                            .confirmText(confirm)
                            .confirmListener(object : ConfirmDialog.Builder.ConfirmListener {
                                // Confirming posts RecordExitEvent and then closes the hosting
                                // activity.
                                override fun onConfirm() {
                                    MessageBus.post(RecordExitEvent())
                                    this@EffectRecordFragment.activity?.finish()
                                }
                            })
                            .canceledOnTouchOutside(false)
                            .showFullScreen(true)
                            .build()
                            .show(activity)
                }
            }
            R.id.effect_record_delete_button -> {
//                回退上一个拍照项
                val tips = context?.getString(R.string.delete_last_video)
                var cancel = context?.getString(R.string.give_up_cancel)
                var confirm = context?.getString(R.string.give_up_sure)
                ConfirmDialog.Builder()
                        .title(tips)
                        .cancelText(cancel)
                        .confirmText(confirm)
                        .confirmListener(object : ConfirmDialog.Builder.ConfirmListener {
                            override fun onConfirm() {
                                // On confirmation, only the most recent segment is removed, and
                                // only through the model.
                                mModel.rollbackLastSegment()
                            }
                        })
                        .canceledOnTouchOutside(false)
                        .showFullScreen(true)
                        .build()
                        .show(activity)
            }
        }
    }

    /**
     * 拍摄之前开始倒计时
     */
    private fun startCountdown() {
//        发送开始录制事件
        MessageBus.post(RecordStartEvent())
        recordGuard.set(true)
        requireView().findViewById<RecordTips>(R.id.effect_record_tips1)?.visibility = View.INVISIBLE
        requireView().findViewById<RecordTips>(R.id.effect_record_tips2)?.visibility = View.INVISIBLE
        // A nonzero countDown shows a CountdownFragment in the countdown container instead of
        // starting at once. commitAllowingStateLoss lets the transaction go through even after the
        // fragment manager has saved its state.
        if ((mModel.cameraInfo?.countDown ?: 0) != 0) {
            val counter = CountdownFragment.newInstance(mModel.cameraInfo?.countDown ?: 1)
            counter.setCountdownListener(RecordCountdownListener(counter, this))
            val transaction = fragmentManager?.beginTransaction()
            transaction?.add(R.id.effect_record_count_down, counter)?.commitAllowingStateLoss()
        } else {
            startRecord()
        }
    }

    /**
     * In video mode, unless the model is finished, a snapshot is taken after stopping. Because the
     * state is no longer RECORDING, onScreenSnapshot stores that image as a shadow path. The
     * progress ticker and any queued progress messages are also stopped.
     */
    open fun stopRecording() {
        videoRecord?.stopRecord()
        if (mModel.isTakeVideo()) {
            //        保存缩略图
            if (!mModel.isFinished) {
                videoRecord?.takePreviewSnapshot(mModel.createShadowPath(), outputWidth, outputHeight, 0, 100, false)
            }
        }
        delaySubscription?.dispose()
        mainHandler.removeMessages(MSG_FAKE_PROGRESS)
    }

    /**
     * 按键监听
     */
    fun handleBackPress(): Boolean {
        // Back handling goes through the back button's click handler, and the method returns false
        // in every case.
        requireView().findViewById<ImageView>(R.id.effect_record_back_button)?.performClick()
        return false
    }

    /**
     * Lets other code in this module begin recording directly, without the countdown.
     */
    internal fun invokeStartRecord() = startRecord()

    /**
     * 开始录制
     */
    private fun startRecord() {
        val record = videoRecord
        if (record == null) {
            MLog.info(TAG, "startRecord null == videoRecord")
            return
        }
        // Only video mode sets an output path and starts the recorder. Photo mode skips straight
        // to the snapshot at the end, and that snapshot is the capture.
        if (mModel.isTakeVideo()) {
            record.setOutputPath(mModel.createRecordVideoPath())
            // A merged video effect (type 22) must have its filter ready first. Once ready, the
            // filter is sent event keys 64, 32 and 128, then the recorder starts and the first
            // frame snapshot is taken. The early return keeps that snapshot from being taken
            // twice.
            if (filterId != FilterConstants.NO_ID && filterType == 22) {
                val wrapper = record.getRecordFilterSessionWrapper()
                wrapper?.setFilterReadyListener(filterId, object : FilterCallbacks.OnReadyListener {
                    override fun onReady() {
                        val eventMap = HashMap<Int, Any>()
                        eventMap[64] = 0
                        eventMap[32] = 1
                        eventMap[128] = snapshotIndex++
                        videoRecord?.getRecordFilterSessionWrapper()?.updateFilterConf(filterId, eventMap)
                        videoRecord?.seek(0)
                        videoRecord?.startRecord()
                        videoRecord?.takePreviewSnapshot(mModel.createFirstFramePath(), outputWidth, outputHeight, 0, 100, false)
                        sendRecordMessage(EffectMessage.RECORD_START)
                    }
                })
                return
            } else {
                record.seek(0)
                record.startRecord()
                sendRecordMessage(EffectMessage.RECORD_START)
            }
        }
        //        保存缩略图
        record.takePreviewSnapshot(mModel.createFirstFramePath(), outputWidth, outputHeight, 0, 100, false)
    }

    /**
     * 发送效果通知
     */
    private fun sendRecordMessage(code: Int) {
        // The code is sent through mainHandler, so the filter update always runs on the main
        // thread, whatever thread the caller is on.
        val message = Message()
        message.what = MSG_EFFECT_ALGO_CALLBACK
        message.arg1 = code
        mainHandler.sendMessage(message)
    }

    private fun startFakeProgress(startProgress: Float) {
        // The ticker is not restarted while any delaySubscription timer is still active. This
        // avoids a second ticker each time onProgress runs.
        if (delaySubscription != null && delaySubscription?.isDisposed == false) {
            return
        }
        progress = 0f
        // The tick interval is 100 ms divided by speed; a speed of 2 gives 50 ms. Each tick adds
        // 0.1 on top of the start progress. With a start of 0.3, the first tick sends 400, which
        // becomes 0.4.
        delaySubscription = Flowable.interval((100f / (mModel.cameraInfo?.speed
                ?: 1f)).roundToLong(), TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The ticker stops itself as soon as the model leaves RECORDING. Queued
                    // progress messages are also dropped, so none arrive after the stop.
                    if (mModel.stateLiveData.value != RecordState.RECORDING) {
                        delaySubscription?.dispose()
                        mainHandler.removeMessages(MSG_FAKE_PROGRESS)
                        return@subscribe
                    }
                    val msg = Message()
                    msg.what = MSG_FAKE_PROGRESS
                    msg.arg1 = ((it + 1) * 100 + startProgress * 1000).toInt()
                    mainHandler.sendMessage(msg)
                    MLog.w(TAG, "fake progress = ${it * 100L}")
                }, {

                })
    }

    override fun onResume() {
        super.onResume()
        mainHandler.sendEmptyMessage(MSG_HIDE_FACE_HINT)
        SdkSettings.applyOptions()
        // The first resume only sets the flag, because initSurface has already set up the
        // recorder. Later resumes call the recorder's onResume, and a VideoRecordException there
        // is logged.
        if (!resumed) {
            resumed = true
        } else {
            try {
                MLog.info(TAG, "onResume")
                videoRecord?.onResume()
            } catch (ex: VideoRecordException) {
                MLog.error(TAG, "record onResume() error:", ex)
            }
        }
        // When resuming in a state other than idle, recordGuard is cleared. A finished model also
        // drops its last segment.
        if (mModel.stateLiveData.value != RecordState.NONE) {
//            重置录制状态
            recordGuard.set(false)
            if (mModel.isFinished) {
                //                确认
                mModel.removeLastSegment()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)?.onPause()
        // Queued handler messages are dropped, including the camera open timeout, so a pause
        // cancels that timeout. onResume does not post it again.
        videoRecord?.onPause()
        videoRecord?.pauseRecord()
        mainHandler.removeMessages(MSG_CAMERA_OPENRESULT)
        mainHandler.removeMessages(MSG_HIDE_FACE_HINT)
        mainHandler.removeMessages(MSG_SHOW_FACE_HINT)
        mainHandler.removeMessages(MSG_FAKE_PROGRESS)
    }

    override fun onStop() {
        super.onStop()
        // 显示surfaceBg，重叠在视频视图上
        requireView().findViewById<View>(R.id.effect_record_surface_bg)?.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleanup cancels the timers, hides the dialog and releases the recorder. The destroyed
        // flag makes it run at most once.
        if (!destroyed) {
            destroyed = true
            mainHandler.removeMessages(MSG_EFFECT_ALGO_CALLBACK)
            tipsSubscription?.dispose()
            delaySubscription?.dispose()
            loadingDialog?.hide()
            loadingDialog = null
            releaseRecord()
        }
    }

    private fun releaseRecord() {
        val record = videoRecord ?: return
        MLog.info(TAG, "unInitRecord")
        // Every listener is detached before release, so the recorder holds no references back into
        // this fragment.
        record.removeAllAudioFile()
        record.enableAudioFrequencyCalculate(false)
        record.setAudioRecordListener(null)
        record.setRecordListener(null)
        record.setFaceDetectionListener(null)
        record.setCameraEventCallback(null)
        record.setPreviewSnapshotListener(null)
        record.setVideoRecordErrorListener(null)
        record.release()
        videoRecord = null
    }

    private fun startPreview() {
        // If the preview has not started within 30 seconds, the timeout message shows a toast and
        // closes the activity. If startPreview throws, the message stays queued and that timeout
        // still fires.
        mainHandler.sendEmptyMessageDelayed(MSG_CAMERA_OPENRESULT, 30000)
        try {
            videoRecord?.startPreview(object : PreviewCallback {
                override fun onStart() {
                    mainHandler.removeMessages(MSG_CAMERA_OPENRESULT)
                    // The UI updates run on the main thread because the preview callback may
                    // arrive on another thread. A start requested earlier is replayed here by
                    // clicking the record button.
                    mainHandler.post {
                        //                          开启成功
                        requireView().findViewById<View>(R.id.effect_record_surface_bg)?.visibility = View.GONE
                        loadingDialog?.hide()
                        loadingDialog = null
                        previewReady = true
                        if (pendingStart) {
                            pendingStart = false
                            requireView().findViewById<EffectRecordButton>(R.id.effect_record_button)!!.performClick()
                        }
                    }
                }
            })
        } catch (ex: VideoRecordException) {
            MLog.error(TAG, ex.message.toString())
            loadingDialog?.hide()
            loadingDialog = null
            ex.printStackTrace()
        }
    }

    /**
     * 加载录制效果
     */
    private fun applyEffect() {
        val recordFilterSessionWrapper = videoRecord?.getRecordFilterSessionWrapper()
        var effectFile: String? = null
        // "NORMAL_EFFECT" selects the bundled filter, unpacked into the app files directory. Any
        // other path is resolved against the model's input resource path. A missing file leaves
        // the current filter untouched.
        if (mModel.cameraInfo?.effectPath.equals("NORMAL_EFFECT")) {
            // 效果文件
            copyFilterAssets()
            effectFile = getEffectFilePath()
        } else {
            effectFile = VideoEditOptions.getResAbsolutePath(mModel.inputResourcePath, mModel.cameraInfo?.effectPath)
        }
        if (effectFile == null || !FileUtils.isFileExist(effectFile)) {
            MLog.w(TAG, "effect path is null or not exist, please check it.")
            return
        }
        Log.d(TAG, "record effect path is $effectFile")
        val filterDir = getEffectDir((effectFile))
        val filterConfFile = "$filterDir/uiinfo.conf"
        // uiinfo.conf, next to the effect file, sets the filter type: 22 for a merged video, 20
        // for a video list, and 8 otherwise. For a list, the relative video paths become absolute
        // and are sent as JSON under key 64.
        val videoType = EffectUtils.getVideoType(filterConfFile)
        val eventMap: HashMap<Int, Any> = HashMap()
        filterType = 8
        if (videoType == VideoEditBean.VideoType.MERGED_VIDEO) {
            filterType = 22
        } else if (videoType == VideoEditBean.VideoType.VIDEO_LIST) {
            filterType = 20
            val multipleVideoList = EffectUtils.getVideoEffectConfigs(filterConfFile)
            if (multipleVideoList != null) {
                for (item: VideoEffectConfig in multipleVideoList) {
                    item.videoPath = "${filterDir}${File.separator}${item.videoPath}"
                }
                val json = Gson().toJson(multipleVideoList)
                eventMap[64] = json
            }

        }
//        清除效果
        recordFilterSessionWrapper?.removeFilter(filterId)
        filterId = FilterConstants.NO_ID
//            创建新的效果
        if (filterId == FilterConstants.NO_ID && recordFilterSessionWrapper != null) {
            filterId = recordFilterSessionWrapper.addFilter(filterType, "-1")
        }
        Log.d(TAG, "filterID is $filterId")
        if (eventMap[1] != null && eventMap[1] == effectFile) {
            return
        }
        // Key 1 carries the effect file path. The voice change mode comes from the config bean in
        // the effect's directory.
        eventMap[1] = effectFile
        recordFilterSessionWrapper?.updateFilterConf(filterId, eventMap)
        val effectConfg = EffectConfigBean.beanWithDirectory(File(effectFile).parent)
        recordFilterSessionWrapper?.setVoiceChangeMode(effectConfg.voiceChangeMode)
//            发消息告诉效果准备加载完成，可以录制了
        sendRecordMessage(EffectMessage.EFFECT_LOADED)
    }

    private fun copyFilterAssets() {
        // The zip is unpacked only when the target directory does not exist. An existing directory
        // is reused as it is.
        if (!FileUtil.checkIfFileExists(getFilterDir())) {
            FileUtil.copyAssetsAndUnZip(context, "template_filter.zip", getFilterDir())
        }
    }

    private fun getFilterDir(): String {
        return "${BasicConfig.getInstance().appContext.getFilesDir().getPath()}/template_filter"
    }

    private fun getEffectFilePath(): String {
        return "${getFilterDir()}/effect0.ofeffect"
    }

    /**
     * The directory containing the effect file, where uiinfo.conf and the list videos are looked
     * up.
     */
    private fun getEffectDir(effect: String): String {
        return File(effect).parent

    }

    /**
     * Called when the recorder stops. Work is done only when the model is FINISH and a recording
     * was guarded, and recordGuard is cleared first so one stop is handled once.
     */
    override fun onStop(b: Boolean) {
        val videoRecordingGuard = recordGuard.get()
        if (mModel.stateLiveData.value == RecordState.FINISH && videoRecordingGuard) {
            recordGuard.set(false)
            // When the model is already finished, the last segment is dropped and RECORD_FINISH is
            // sent, without a result callback.
            if (mModel.isFinished) {
                //                确认
                mModel.removeLastSegment()
                sendRecordMessage(EffectMessage.RECORD_FINISH)
            } else {
                videoRecord?.removeAllAudioFile()
                // 判断是否是动图录制，及是否需要生成动图
                if (mModel.isGif()) {
                    if (loadingDialog == null) {
                        loadingDialog = Builder().text(getString(R.string.loading))
                                .width(DimensUtils.dip2px(150f, context).toInt())
                                .height(DimensUtils.dip2px(100f, context).toInt())
                                .cancelable(false)
                                .indeterminate(true).build()
                    }
                    loadingDialog?.show(this@EffectRecordFragment, "video to gif")
                    mModel.exportGif(object : RecordCallback {
                        override fun onSuccess() {
                            loadingDialog?.hide()
                            loadingDialog = null
//                            结束录制
                            notifyRecordDone()
                        }

                        override fun onError(error: Int, msg: String) {
                            loadingDialog?.hide()
                            loadingDialog = null
//                            结束录制
                            notifyRecordDone()
                        }
                    })
                } else {
//                            结束录制
                    notifyRecordDone()
                }
            }
        }
    }

    private fun notifyRecordDone() {
        // When called off the main looper, the method reposts itself and returns. The finish
        // message and the result callback therefore run on the main thread.
        if (Looper.myLooper() != mainHandler.looper) {
            mainHandler.post {
                notifyRecordDone()
            }
            return
        }
//      发送录制过程结束事件
        sendRecordMessage(EffectMessage.RECORD_FINISH)
        // The result is the path at the current segment index, or null when there is none yet.
        resultCallback?.onRecordResult(mModel.requestId, mModel.videoListLiveData.value?.getOrNull(mModel.index))
    }

    override fun onProgress(progress: Float) {
        // The ticker is started from this real value so the bar advances between updates. The real
        // value itself is also sent; for example, 0.25 becomes arg1 250.
        startFakeProgress(progress)
        MLog.w(TAG, "real progress = $progress")
        val msg = Message()
        msg.what = MSG_FAKE_PROGRESS
        msg.arg1 = (progress * 1000).toInt()
        msg.obj = true
        mainHandler.sendMessage(msg)
    }

    override fun onFaceStatus(status: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        // At most one face status is handled every 200 ms. Status 1 hides the hint and 2 shows it;
        // other values are ignored but still take up the 200 ms window.
        if ((currentTimeMillis - lastProgressTime) > 200) {
            lastProgressTime = currentTimeMillis
            when (status) {
                1 -> {
                    mainHandler.sendEmptyMessage(MSG_HIDE_FACE_HINT)
                }
                2 -> {
                    mainHandler.sendEmptyMessage(MSG_SHOW_FACE_HINT)
                }
            }
        }
    }

    /**
     * The errMsg argument is used as the snapshot file path.
     */
    override fun onScreenSnapshot(ArrayAdded: Int, errMsg: String?) {
        // In video mode, a snapshot taken while RECORDING becomes the first frame, and any other
        // becomes a shadow.
        if (mModel.isTakeVideo()) {
            YYTaskExecutor.postToMainThread {
                if (mModel.stateLiveData.value == RecordState.RECORDING) {
                    mModel.addFirstFramePath(errMsg)
                } else {
                    mModel.addShadowPath(errMsg)
                }
            }
        } else {
            delaySubscription?.dispose()
            // In photo mode, progress is animated every 16 ms in steps of 0.01 and reaches 1.0 on
            // tick 100, about 1.6 seconds. At that point the guard is cleared, the image is stored
            // as video, first frame and shadow, and the result is delivered.
            delaySubscription = Flowable.interval(16L, TimeUnit.MILLISECONDS)
                    .map { it / 100f }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        mModel.updateProgress(it)
                        if (it >= 1f) {
                            delaySubscription?.dispose()
                            recordGuard.set(false)
                            mModel.addVideoPath(errMsg)
                            mModel.addFirstFramePath(errMsg)
                            mModel.addShadowPath(errMsg)
                            notifyRecordDone()
                        }
                    }, {

                    })
        }
    }

    /**
     * Recorder errors are only logged. State and recordGuard are left as they are.
     */
    override fun onVideoRecordError(v: Int, message: String?) {
        MLog.error(TAG, "record error, message = $message")
    }

    /**
     * Set when a countdown or recording begins and cleared when the take is finished or on resume.
     * It is an AtomicBoolean because recorder callbacks may read it from other threads.
     */
    internal val recordGuard = AtomicBoolean()

    /**
     * All UI and filter updates that come from recorder callbacks and timers end up here on the
     * main looper. Returning true marks each message as handled.
     */
    protected val mainHandler: Handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        when (msg?.what) {
            MSG_CAMERA_OPENRESULT -> {
                loadingDialog?.hide()
                loadingDialog = null
                // Setting previewReady before finishing keeps a pending start from waiting any
                // longer.
                previewReady = true
                ToastUtils.showToast(R.string.fb_can_not_open_camera)
                activity?.finish()
            }
            MSG_SHOW_FACE_HINT -> {
                requireView().findViewById<View>(R.id.effect_record_face_detect)?.visibility = View.VISIBLE
            }
            MSG_HIDE_FACE_HINT -> {
                requireView().findViewById<View>(R.id.effect_record_face_detect)?.visibility = View.INVISIBLE
            }
            MSG_EFFECT_ALGO_CALLBACK -> {
                // The effect code is wrapped as EffectMessage JSON under the filter message key,
                // and that map is nested under event key 8 for the current filter.
                val eventMap = HashMap<String, Any>()
                val effectMessage = EffectMessage()
                effectMessage.id = msg.arg1
                eventMap[FilterMessageKeys.KEY_FILTER_MESSAGE] = effectMessage.toJson()
                MLog.w(TAG, "message id = ${effectMessage.id}")
                val map = HashMap<Int, Any>()
                map[8] = eventMap
                videoRecord?.getRecordFilterSessionWrapper()?.updateFilterConf(filterId, map)
            }
            MSG_FAKE_PROGRESS -> {
                // The larger value is kept. With progress at 0.4, an arg1 of 350 leaves it at 0.4.
                progress = if (progress < (msg.arg1 / 1000f)) (msg.arg1 / 1000f) else progress
                mModel.updateProgress(progress)
                MLog.w(TAG, "current progress = $progress")
            }
        }
        true
    })

    override fun onCameraOpenSuccess(facing: CameraDataUtils.CameraFacing) {
        KLog.w(TAG, "onCameraOpenSuccess, cameraId = " + facing)
        // The facing is stored so a later settings change can tell whether a camera switch is
        // needed.
        cameraFacing = facing.value
    }

    override fun onCameraRelease(facing: CameraDataUtils.CameraFacing) {
        KLog.w(TAG, "onCameraRelease, cameraId = " + facing)
    }

    override fun onCameraPreviewParameter(facing: CameraDataUtils.CameraFacing, parameter: PreviewParameter?) {
        KLog.w(TAG, "onCameraPreviewParameter, cameraId = " + facing)
    }

    override fun onCameraOpenFail(facing: CameraDataUtils.CameraFacing, error: String?) {
        loadingDialog?.hide()
        loadingDialog = null
        KLog.w(TAG, "onCameraOpenFail, cameraId = " + facing)
        // On API 23 and later, runtime permissions are assumed to be handled elsewhere, so only
        // the dialog is hidden. On older versions a dialog is shown only when the camera check
        // fails.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return
        }
        //查询相机权限是否允许
        if (PermissionUtils.checkCameraAuth(true)) {
            return
        }
        ConfirmDialog.Builder()
                .title(getString(R.string.no_camera_permission))
                .canceledOnTouchOutside(true)
                .confirmText(getString(R.string.btn_confirm))
                .confirmListener(object : ConfirmDialog.Builder.ConfirmListener {
                    // The activity is finished and the system's app details settings page is
                    // opened so the user can grant access. FLAG_ACTIVITY_NEW_TASK is set because
                    // the intent is started from a finishing context.
                    override fun onConfirm() {
                        activity?.finish()
                        try {
                            val intent = Intent()
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data = Uri.fromParts("package", activity?.packageName, null)
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
                .hideCancel(true)
                .build()
                .show(this@EffectRecordFragment)
    }

    /**
     * Receives the model's request id and the path recorded for the current segment, or null.
     */
    interface ResultCallback {

        fun onRecordResult(requestId: Int, urlid: String?)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        MLog.w(TAG, "onHiddenChanged, hidden = $hidden")
    }

    override fun onStart(success: Boolean) {
        //do nothing
    }

    override fun onAudioVolume(volume: Int, maxVolume: Int) {
        //do nothing
    }
}
