/*
 * Drives a camera-recording input: it shows a record button and a horizontal, snapping list of
 * effect materials, and keeps both in step with an EffectRecordModel shared through the fragment's
 * activity. buildView must run before setFragment, because setFragment wires the fields buildView
 * fills. From then on the model's material list, record state and duration LiveData push updates
 * into the button and adapter. A tap on the centred downloaded item, or on the record button,
 * posts TickoffConfig(true) through SlyBridge. When a scroll settles, the snapped item becomes the
 * adapter's selection, and onActivityResult stores a returned video path.
 */
package com.template.edit.videoeditor.component

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.template.edit.R
import com.template.edit.videoeditor.component.camera.CenterLayoutManager
import com.template.edit.videoeditor.component.camera.FastFlingRecyclerView
import com.template.edit.videoeditor.component.camera.MaterialEffectAdapter
import com.template.edit.videoeditor.component.camera.MaterialItemDecoration
import com.template.edit.videoeditor.component.camera.MaterialItemInfo
import com.template.edit.videoeditor.component.camera.MaterialItemListHolder
import com.template.edit.videoeditor.event.TickoffConfig
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.record.EffectRecordModel
import com.template.edit.videoeditor.record.RecordState
import com.template.edit.videoeditor.record.ui.CameraComponetButton
import com.template.edit.videoeditor.record.ui.EffectRecordButton
import com.template.util.DensityUtils

class CameraEffectComponent constructor(context: Context, container: ViewGroup, type: Int) : MediaInputComponent(context, container, type) {

    private var recordButton: CameraComponetButton? = null
    private var recyclerView: FastFlingRecyclerView? = null
    private var adapter: MaterialEffectAdapter? = null

    /**
     * Activity-scoped model, set in setFragment; it stays null if the fragment has no activity
     * yet.
     */
    private var recordModel: EffectRecordModel? = null

    /**
     * Inflates without attaching to container, and fills the view fields that setFragment later
     * needs.
     */
    override fun buildView(context: Context, container: ViewGroup) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_layout_camera, container, false)
        recordButton = rootView.findViewById(R.id.camera_record_button)
        recyclerView = rootView.findViewById(R.id.camera_record_recyclerview)
    }

    override fun bindInput(bean: InputBean) {
        // Each take-video entry overwrites max, so the last matching entry sets the limit.
        bean.multiCameraInfo?.forEach {
            if (it.isTakeVideo()) {
                recordButton?.max = it.recordDuration.toFloat()
            }
        }
        // selectData is read from the inherited inputBean, not from bean; a non-String value makes
        // the cast throw ClassCastException.
        if (inputBean.selectData != null) {
            videoPath = inputBean.selectData as String
        }
    }

    override fun setFragment(fragment: Fragment) {
        super.setFragment(fragment)
        initListeners()
        val context = fragment.activity
        // With no activity, only super.setFragment and initListeners take effect; nothing is
        // observed.
        if (context != null) {
            recordModel = context.let { ViewModelProviders.of(it)[EffectRecordModel::class.java] }
            recordModel?.materialListLiveData?.observe(fragment, Observer<List<MaterialItemInfo>> {
                // drawInner is true for zero or one material; with three materials it is false, so
                // setCameraComponent(true) is called.
                recordButton?.drawInner = (it?.size ?: 0) <= 1
                recordButton?.setCameraComponent(recordButton?.drawInner == false)
            })
            recordButton?.pressListener = object : EffectRecordButton.PressListener {
                override fun onClick() {
                    tv.athena.core.module.SlyBridge.Companion.post(TickoffConfig(true))
                }

                override fun onRecordPause() {
                }
            }
            recyclerView?.apply {
                setHasFixedSize(true)
                // The !! requires the material LiveData to already hold a value when setFragment
                // runs, otherwise this throws a NullPointerException.
                this@CameraEffectComponent.adapter = MaterialEffectAdapter(context, recordModel?.materialListLiveData?.value!!)
                val snapHelper = android.support.v7.widget.LinearSnapHelper()
                snapHelper.attachToRecyclerView(this)
                this.addItemDecoration(MaterialItemDecoration())
                layoutManager = CenterLayoutManager(recyclerView!!.context, RecyclerView.HORIZONTAL, false)
                adapter = this@CameraEffectComponent.adapter
                this@CameraEffectComponent.adapter?.listener = object : MaterialEffectAdapter.OnMaterialActionListener {
                    override fun onItemClick(position: Int) {
                        // Taps are ignored unless the record state is exactly NONE; a null state
                        // is ignored too.
                        if (recordModel?.stateLiveData?.value != RecordState.NONE) {
                            return
                        }
                        val view = snapHelper.findSnapView(layoutManager)
                        // findSnapView can return null, which makes view!! throw. Adapter position
                        // 0 is the header spacer, so data index = position - 1; tapping centred
                        // position 3 reads data item 2.
                        if (layoutManager!!.getPosition(view!!) == position) {
                            // 如果当前已选中，则直接拍视频
                            val materialItemInfo = this@CameraEffectComponent.adapter?.data?.getOrNull(position - 1)
                            if (materialItemInfo?.downloadState == MaterialItemInfo.DownloadState.DOWNLOADED) {
                                if (recordModel?.stateLiveData?.value == RecordState.NONE) {
                                    tv.athena.core.module.SlyBridge.Companion.post(TickoffConfig(true))
                                }
                            }
                        } else {
                            // A tap on an item that is not centred only scrolls it to the centre;
                            // a second tap then records.
                            smoothScrollToPosition(position)
                        }
                    }


                    // Republishes the ready list on the SlyBridge bus, wrapped in
                    // MaterialItemListHolder.
                    override fun onMaterialReady(itemList: List<MaterialItemInfo>) {
                        tv.athena.core.module.SlyBridge.Companion.post(MaterialItemListHolder(itemList))
                    }
                }
                this@CameraEffectComponent.adapter?.apply {
                    val headerView = View(fragment.context)
                    val footView = View(fragment.context)
                    // Each spacer is half of DensityUtils.getWidthPx minus 32dp wide, so the first
                    // and last items can reach the centre. Example: 1080px at density 3 gives 540
                    // - 96 = 444px. Header and footer share this one params object.
                    val params = ViewGroup.LayoutParams(DensityUtils.getWidthPx() / 2 - DensityUtils.dip2px(32f), DensityUtils.dip2px(60f))
                    headerView.layoutParams = params
                    footView.layoutParams = params
                    setHeaderView(headerView, 0, 0)
                    setFooterView(footView, 0, 0)
                }
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            val view = snapHelper.findSnapView(layoutManager)
                            if (view != null) {
                                // The header offset is removed here as well, so a snapped header
                                // yields -1 for selectItem.
                                val position = layoutManager!!.getPosition(view!!) - 1
                                this@CameraEffectComponent.adapter?.selectItem(position)
                            }
                        }
                    }
                })
                this.setFlingFactor(2f)
                // NONE re-enables scrolling, while RECORDING and FINISH lock it so the centred
                // effect cannot change mid-take. Every state rebinds all items, header and footer
                // included, with payload 2 for a partial update.
                recordModel?.stateLiveData?.observe(context, Observer<RecordState> {
                    it?.let {
                        when (it) {
                            RecordState.NONE -> {
                                // Both flags are cleared so the button shows the idle state again
                                // after a finished take.
                                recordButton?.recording = false
                                recordButton?.recordFinish = false
                                this@CameraEffectComponent.adapter?.updateOnlyNextVisible(false)
                                this@CameraEffectComponent.adapter?.notifyItemRangeChanged(0, this@CameraEffectComponent.adapter?.itemCount ?: 0, 2)
                                (layoutManager as? CenterLayoutManager)?.setScrollEnabled(true)
                            }
                            RecordState.RECORDING -> {
                                recordButton?.recording = true
                                // Only NONE resets this to false; FINISH leaves the value set
                                // while recording.
                                this@CameraEffectComponent.adapter?.updateOnlyNextVisible(true)
                                this@CameraEffectComponent.adapter?.notifyItemRangeChanged(0, this@CameraEffectComponent.adapter?.itemCount ?: 0, 2)
                                (layoutManager as? CenterLayoutManager)?.setScrollEnabled(false)
                            }
                            RecordState.FINISH -> {
                                recordButton?.recordFinish = true
                                this@CameraEffectComponent.adapter?.notifyItemRangeChanged(0, this@CameraEffectComponent.adapter?.itemCount ?: 0, 2)
                                (layoutManager as? CenterLayoutManager)?.setScrollEnabled(false)
                            }
                            else -> {
                            }
                        }
                    }
                })
                // Progress is the first recorded duration divided by recordDuration, which falls
                // back to 1000 without cameraInfo; 2500 of 10000 gives 0.25, and an empty list
                // gives 0.
                recordModel?.durationListLiveData?.observe(context, Observer<ArrayList<Float>> {
                    val duration = recordModel?.cameraInfo?.recordDuration ?: 1000
                    recordButton?.progress = (it?.getOrNull(0) ?: 0f) / duration
                })
                // This second observer on the same list uses the activity as owner. It replaces
                // the adapter data and centres every selected item past index 0, adding 1 for the
                // header.
                recordModel?.materialListLiveData?.observe(context, Observer<List<MaterialItemInfo>> {
                    this@CameraEffectComponent.adapter?.setNewData(it)
                    // 初始化选中状态
                    it?.forEachIndexed { index, materialItemInfo -> if (materialItemInfo.selected && index != 0) recyclerView?.scrollToCenter(index + 1) }
                })
                // This is queued on the view's message queue, so it centres the value already
                // present when setFragment ran, once the current pass is done.
                post {
                    recordModel?.materialListLiveData?.value?.forEachIndexed { index, materialItemInfo -> if (materialItemInfo.selected && index != 0) recyclerView?.scrollToCenter(index + 1) }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // The request code must equal this input's id and the result must be OK; anything else
        // returns false so other handlers can take the result.
        if (requestCode == inputBean.id.toInt() && resultCode == Activity.RESULT_OK) {
            videoPath = data.getStringExtra("result_path")
            // The path is written back into inputBean before listeners are notified, so they read
            // the new selection.
            setSelectData(videoPath)
            notifyListener()
            return true
        }
        return false
    }

    override fun onAttached() {
        super.onAttached()
        // Each onAttached call releases the adapter after the superclass runs.
        adapter?.release()
    }

    /**
     * Claims the event when x lies within the list's horizontal span in window coordinates and y
     * is at or below its top edge. No bottom bound is checked, so anything lower also counts, and
     * a null event returns false.
     */
    override fun onTouch(ev: MotionEvent?): Boolean {
        recyclerView?.apply {
            val recycleLocation = intArrayOf(0, 0)
            this.getLocationInWindow(recycleLocation)
            if (ev != null && ev.x >= recycleLocation[0] && ev.x <= recycleLocation[0] + width && ev.y >= recycleLocation[1]) {
                return true
            }
        }
        return false
    }

    private fun initListeners() {

    }

    override fun bindListeners(context: Context) {

    }

    companion object
}
