/*
 * Hosts an EffectRecordFragment that records one camera segment per step and returns all recorded
 * data to the caller. On creation it subscribes to SlyBridge, fills EffectRecordModel first from
 * the intent's "recode_data" extra and then from saved state, and requests permissions; the
 * fragment is added only once they are granted. Each onRecordResult either advances model.index to
 * the next entry of multiCameraInfo or, after the last one, sets the model snapshot as the
 * activity result and finishes. onSaveInstanceState writes the same snapshot back under
 * "recode_data".
 */
package com.template.edit.videoeditor.record

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.template.edit.R
import com.template.edit.videoeditor.base.app.BaseActivityWrapper
import com.template.edit.videoeditor.event.RecordExitEvent
import com.template.edit.videoeditor.event.RecordStartEvent
import com.template.edit.videoeditor.media.EffectRecordData
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.util.permission.PermissionUtils
import com.template.util.permission.RequestPermissionHelper
import com.template.util.widget.AppActionbar
import tv.athena.core.module.SlyBridge
import tv.athena.annotation.RuntimeMethod
import java.util.ArrayList

@Route(path = "/MaterialCamera/record")
open class EffectRecordActivity : BaseActivityWrapper(), EffectRecordFragment.ResultCallback {

    companion object

    /**
     * Stays null until permissions are granted and initView runs, so every use goes through a safe
     * call.
     */
    private var effectRecordFragment: EffectRecordFragment? = null


    private var listPosition = 0

    private var from: Int = 0

    private var tabType: String? = null

    private var sourceFrom: String = ""

    private var materialItem: MaterialItem? = null


    private lateinit var model: EffectRecordModel

    override fun getLayoutId(): Int {
        return R.layout.activity_effect_record
    }

    override fun initData2(savedInstanceState: Bundle?) {
        super.initData2(savedInstanceState)
        SlyBridge.subscribe(this)
        initData(savedInstanceState)
        // initData must run first, because requestPermissions reads model, which is lateinit.
        requestPermissions()
    }

    override fun configureActionBar(actionbar: AppActionbar?) {
        super.configureActionBar(actionbar)
        appActionbar?.visibility = View.GONE
    }

    private fun requestPermissions() {
        // Audio permission is requested unless isTakeVideo is explicitly false; a null cameraInfo
        // or a null flag still asks for RECORD_AUDIO.
        val perArray = if (model.cameraInfo?.isTakeVideo != false) {
            arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            )
        } else {
            arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            )
        }

        PermissionUtils.permission(false, *perArray).callback(object : PermissionUtils.FullCallback {
            override fun onDenied(granted: MutableList<String>?, deniedForever: MutableList<String>?) {
                // An empty deniedForever list returns without finishing; a null or non-empty list
                // shows the settings dialog and closes the screen.
                if (deniedForever?.isEmpty() == true) {
                    return
                }
                RequestPermissionHelper(this@EffectRecordActivity).showManualSettingsDialog()
                finish()
            }

            override fun onGranted(permissionsGranted: MutableList<String>?) {
                initView()
            }

        }).request()
    }

    override fun configureImmersionBar(immersionBar: ImmersionBar?) {
        super.configureImmersionBar(immersionBar)
        immersionBar?.hideBar(BarHide.FLAG_HIDE_BAR)?.fitsSystemWindows(false)?.transparentBar()
    }

    /**
     * 保存，当页面被自动销毁时，记录之前状态
     * */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState?.putSerializable("recode_data", model.toEffectRecordData())
    }

    private fun initData(savedInstanceState: Bundle?) {
        // ViewModelProviders returns the same model instance across configuration changes of this
        // activity.
        model = ViewModelProviders.of(this).get(EffectRecordModel::class.java)

        val intent = intent
        val inputBean =  intent.getSerializableExtra("input_bean")
        if(inputBean is InputBean) {
            model.inputBean = inputBean
        }

        intent.getSerializableExtra("material")?.let {
            materialItem = it as MaterialItem
        }
        listPosition = intent.getIntExtra("list_position", 0)
        from = intent.getIntExtra("from", 0)

        intent.getStringExtra("tabType")?.let {
            tabType = it
        }
        sourceFrom = intent.getStringExtra("source_from") ?: ""

        model.inputResourcePath = intent.getStringExtra("input_resource_path")

        val effectRecordData = intent.getSerializableExtra("recode_data") as? EffectRecordData
        // Without recorded data in the intent, recording starts fresh: state NONE, empty lists,
        // index 0 and replaceIndex -1.
        if(effectRecordData == null) {
            model.stateLiveData.value = RecordState.NONE
            model.videoListLiveData.value = ArrayList()
            model.durationListLiveData.value = ArrayList<Float>()
            model.index = 0
            model.shadowListLiveData.value = ArrayList()
            model.replaceIndex = -1
            model.firstFrameListLiveData.value = ArrayList()
        }
        else {
            model.stateLiveData.value = RecordState.fromCode(effectRecordData.state)
            model.videoListLiveData.value = effectRecordData.videoList
            model.durationListLiveData.value = effectRecordData.durationList?.toCollection(
                arrayListOf<Float>()) as ArrayList<Float>
            model.index = effectRecordData.index
            model.shadowListLiveData.value = effectRecordData.shadowList
            model.replaceIndex = effectRecordData.replaceIndex
            model.firstFrameListLiveData.value = effectRecordData.firstFrameList
        }

        // Runs after the intent branch, so a snapshot saved by onSaveInstanceState overrides
        // whatever the intent supplied.
        if(savedInstanceState != null) {
            val copyEffectRecordData = savedInstanceState.getSerializable("recode_data") as EffectRecordData
            model.stateLiveData.value = RecordState.fromCode(copyEffectRecordData.state)
            model.videoListLiveData.value = copyEffectRecordData.videoList
            model.durationListLiveData.value =
                copyEffectRecordData.durationList?.toCollection(arrayListOf<Float>()) as ArrayList<Float>
            model.index = copyEffectRecordData.index
            model.shadowListLiveData.value = copyEffectRecordData.shadowList
            model.replaceIndex = copyEffectRecordData.replaceIndex
            model.firstFrameListLiveData.value = copyEffectRecordData.firstFrameList
        }
    }


    private fun initView() {
        effectRecordFragment = EffectRecordFragment().apply {
            sourceFrom = intent.getStringExtra("source_from")
        }
        effectRecordFragment?.resultCallback = this
        // commitAllowingStateLoss lets the transaction go through even when the permission
        // callback arrives after state has been saved, where commit() would throw.
        supportFragmentManager.beginTransaction().replace(R.id.effect_record_container, effectRecordFragment as Fragment).commitAllowingStateLoss()
    }


    override fun onRecordResult(resultCode: Int, resultStr: String?) {
        // Example: with three multiCameraInfo entries and index 1, i is 2, so the state resets to
        // NONE and index becomes 2. At index 2, i is 3 and the activity finishes with the data. A
        // missing inputBean or multiCameraInfo gives a size of 0, so the first result finishes.
        val i = model.index + 1
        val size = model.inputBean?.multiCameraInfo?.size ?: 0
        if(i < size) {
            model.stateLiveData.value = RecordState.NONE
            model.index = model.index + 1
        }
        else {
            val intent = Intent()
            intent.putExtra("recode_data", model.toEffectRecordData())

            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onBackPressed() {
        // Finishes when the fragment is absent or handleBackPress() returns true; only false keeps
        // the screen open.
        if (effectRecordFragment?.handleBackPress() != false) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()

        if(isFinishing) {
            // Calls the fragment's onDestroy as soon as the activity starts finishing, ahead of
            // the normal fragment teardown.
            effectRecordFragment?.onDestroy()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the subscribe in initData2 so that the bridge stops delivering events to this
        // activity.
        SlyBridge.unsubscribe(this)
    }

    @RuntimeMethod
    fun onRecordButtonClick(event: RecordStartEvent) {
        // Invoked through the SlyCenter binder for RecordStartEvent; returns at once when no
        // material item came with the intent.
        if (materialItem == null) {//视频素材
            return
        }
    }

    @RuntimeMethod
    fun onRecordButtonClick(event: RecordExitEvent) {
        // Same early return for RecordExitEvent when no material item was passed in.
        if (materialItem == null) {//视频素材
            return
        }
    }
}
