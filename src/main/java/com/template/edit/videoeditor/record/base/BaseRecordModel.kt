/*
 * Lifecycle-aware ViewModel that turns recorder and camera callbacks into LiveData for the UI.
 * Each lifecycle event is copied into lifecycleEvent. Resume and pause are forwarded to
 * videoRecord, and destroy detaches and releases it and drops recordCallback. Camera outcomes set
 * cameraState, progress updates set progress, and a recorder stop sets recordState to STOPED.
 * Events passed to bE are debounced and relayed through a main-looper Handler into pressedState.
 */
package com.template.edit.videoeditor.record.base

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.OnLifecycleEvent
import android.arch.lifecycle.ViewModel
import android.os.Handler
import android.os.Looper
import android.os.Message

import com.template.edit.videoeditor.pojo.InputBean
import com.zalsaza.api.videorecord.CameraDataUtils
import com.zalsaza.api.videorecord.else_
import com.zalsaza.api.videorecord.goto_
import com.zalsaza.api.videorecord.long_
import com.zalsaza.facedetection.if_
import com.zalsaza.toolbox.do_.do_.case_

class BaseRecordModel :ViewModel(), LifecycleObserver, RecordBaseContainer.RecordMarker,
    com.zalsaza.api.videorecord.do_, else_, goto_, com.zalsaza.api.videorecord.try_, if_,com.zalsaza.toolbox.do_.do_.goto_{
    /**
     * Must be set before the first resume, pause or destroy event, since each of them calls into
     * it; reading it unset throws UninitializedPropertyAccessException.
     */
    lateinit var videoRecord :long_
    /**
     * RecordFilterCallback increments this each time it starts a recording and passes the value to
     * the filter session.
     */
    internal var recordSequence = 0

    /**
     * Gets onRecordStopped on ON_STOP and from PreViewStartListener; set to null on destroy.
     */
    internal var recordCallback : RecordBaseContainer.RecordStateListener?= null
    private var pendingState = -1

    //face detect listener
    private var lastClickTime = System.currentTimeMillis()
    /**
     * Bound to the main looper so LiveData.setValue, which must run on the main thread, is called
     * there whichever thread bE runs on.
     */
    @SuppressLint("HandlerLeak")
    private val recordHandler = object : Handler(Looper.getMainLooper()){
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 2 marks the pressed state, 1 the released state
            when(msg?.what){
                2 -> {
                    pressedState.value = true
                }
                1 -> {
                    pressedState.value = false
                }
            }
        }
    }


    val cameraInfo = MutableLiveData<InputBean.CameraInfo>()
    val lifecycleEvent = MutableLiveData<Lifecycle.Event>()
    val pressedState = MutableLiveData<Boolean>()
    val cameraState = MutableLiveData<CameraState>()
    val recordState = MutableLiveData<BaseRecordState>()
    val progress = MutableLiveData<Float>()
    val previewState = MutableLiveData<PreViewState>()
    val cancelState = MutableLiveData<CancelState>()


    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate(){
        lifecycleEvent.value = Lifecycle.Event.ON_CREATE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart(){
        lifecycleEvent.value = Lifecycle.Event.ON_START
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(){
        lifecycleEvent.value = Lifecycle.Event.ON_RESUME
        videoRecord.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(){
        lifecycleEvent.value = Lifecycle.Event.ON_PAUSE
        videoRecord.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop(){
        lifecycleEvent.value = Lifecycle.Event.ON_STOP
        // On ON_STOP a PRE_CANCEL becomes CANCEL; other cancelState values are left as they are.
        recordCallback?.onRecordStopped()
        if (cancelState.value == CancelState.PRE_CANCEL){
            cancelState.value = CancelState.CANCEL
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        lifecycleEvent.value = Lifecycle.Event.ON_DESTROY
        // Detach the recorder: clear its audio files, stop audio frequency calculation and null
        // every listener before release().
        videoRecord.removeAllAudioFile()
        videoRecord.enableAudioFrequencyCalculate(false)
        videoRecord.setAudioRecordListener(null)
        videoRecord.setRecordListener(null)
        videoRecord.setFaceDetectionListener(null)
        videoRecord.setCameraEventCallback(null)
        videoRecord.setPreviewSnapshotListener(null)
        videoRecord.do__5(null)
        videoRecord.release()
        clearRecordCallback()
    }

    override fun clearRecordCallback(){
        recordCallback = null
    }

    /**
     * Recorder callback, distinct from the lifecycle onStop(); flag is ignored.
     */
    override fun onStop(flag: Boolean) {
        recordState.value = BaseRecordState.STOPED
    }

    /**
     * Left empty; recordState becomes RECORDING in RecordFilterCallback instead.
     */
    override fun onStart(flag: Boolean) {
    }

    override fun onVideoRecordError(code: Int, message: String?) {
    }

    override fun onProgress(progressValue: Float) {
        progress.value = progressValue
    }

    override fun porta(first: Int, second: Int) {
    }

    override fun goto__3(code: Int, message: String?) {
    }

    /**
     * With lastClickTime 1000, an event at 1150 is dropped and one at 1201 is kept and becomes the
     * new lastClickTime. A kept event 1 sends message 2 (pressed) and event 2 sends message 1
     * (released); other values only refresh the timestamp.
     */
    override fun bE(event: Int) {
        val currentTimeMillis = System.currentTimeMillis()
        // ignore events arriving within 200 ms of the previous one
        if (currentTimeMillis > lastClickTime + 200) {
            lastClickTime = currentTimeMillis
            when (event) {
                1 -> {
                    recordHandler.sendEmptyMessage(2)
                }
                2 -> {
                    recordHandler.sendEmptyMessage(1)
                }
            }
        }
    }

    /**
     * The camera facing argument is ignored; only the outcome reaches cameraState.
     */
    override fun onCameraOpenSuccess(cameraID: CameraDataUtils.CameraFacing) {
        cameraState.value = CameraState.SUCCESS
    }

    override fun onCameraRelease(cameraID: CameraDataUtils.CameraFacing) {
        cameraState.value = CameraState.RELEASE
    }

    override fun onCameraOpenFail(cameraID: CameraDataUtils.CameraFacing, errorCode: String?) {
        cameraState.value = CameraState.FAILURE
    }

    override fun onCameraPreviewParameter(cameraFacing: CameraDataUtils.CameraFacing, cameraInfo: case_?) {
    }
}
