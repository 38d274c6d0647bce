/*
 * Lets the user record camera clips for one template input, keeping a video path and a first-frame
 * image path per slot in two lists that share the same indexes. bindInput fills the lists from the
 * saved EffectRecordData, or with one empty string per multiCameraInfo entry. setFragment links
 * the title and thumbnail to the click handler, and when there is more than one slot it adds a
 * horizontal list of first frames. A click goes through checkPermissions to openRecordScreen,
 * which starts EffectRecordActivity for a result. onActivityResult merges what comes back,
 * refreshes the lists and views, stores the data with setSelectData and calls notifyListener.
 * setFragment reads rootView, which exists only after buildView, and firstFrameList, which
 * bindInput fills.
 */
package com.template.edit.videoeditor.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.template.edit.R
import com.template.edit.videoeditor.media.EffectRecordData
import com.template.edit.videoeditor.pojo.InputBean
import com.template.edit.videoeditor.record.EffectRecordActivity
import com.template.edit.videoeditor.report.VESrvMgr
import com.template.edit.videoeditor.widget.RecordPopup
import com.template.util.image.IImageService
import com.template.util.image.XuanCornerImageView
import com.template.util.log.MLog
import com.template.util.permission.PermissionUtils
import tv.athena.core.axis.Axis

class InputOpenCameraComponent(context: Context, container: ViewGroup, requestCode: Int) : BaseComponent<EffectRecordData>(context, container, requestCode) {

    private var tvTitle: TextView? = null
    private var chooseView: ImageView? = null
    /**
     * One recorded video path per camera slot. An empty string marks a slot not yet recorded,
     * which validateInput treats as missing.
     */
    private val videoList = ArrayList<String>()
    /**
     * First-frame image paths, one per slot at the same index as videoList. MultiCameraAdapter is
     * built on this list, and onActivityResult refills it in place before calling
     * notifyDataSetChanged.
     */
    private val firstFrameList = ArrayList<String>()

    //一镜到底
    private var rootView: View? = null
    private var multiCameraStub: ViewStub? = null
    private var multiCameraLayout: View? = null
    private var takeVideoReplaceText: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var multiCameraAdapter: MultiCameraAdapter? = null

    override fun buildView(context: Context, container: ViewGroup) {
        inflateLayout(context, container)
    }

    fun getVideoList(): ArrayList<String> {
        return videoList
    }

    private val clickListener = View.OnClickListener {
        // With no slots at all there is nothing to record, so the click is only logged.
        if (videoList.size == 0) {
            MLog.error("InputOpenCameraComponent", "userInputList is empty")
            return@OnClickListener
        }

        // If slot 0 already holds a video, that slot is re-recorded (index 0); otherwise -1 is
        // passed and no replace data is attached. Example: ["a.mp4", ""] gives
        // checkPermissions(0).
        if (videoList[0] != "") {
            checkPermissions(0)
        } else {
            checkPermissions(-1)
        }
    }

    fun inflateLayout(context: Context, container: ViewGroup) {
        rootView = LayoutInflater.from(context).inflate(R.layout.ve_input_open_camera, container, false)
        multiCameraStub = rootView?.findViewById(R.id.multi_camera_layout)
    }

    override fun getView(): View? {
        return rootView
    }

    /**
     * Fails while any slot is an empty string, unless inputBean.ignoreValid is set. The valid flag
     * only decides whether the error toast is shown. Example: ["x.mp4", ""] with ignoreValid false
     * returns false and toasts the title when valid is true.
     */
    override fun validateInput(valid: Boolean): Boolean {
        var nullCount = false
        for (item in videoList) {
            if (item == "" ) {
                nullCount = true
            }
        }

        var invalid = false
        if (nullCount && !inputBean.ignoreValid) {
            invalid = true
        }

        if (invalid) {
            if (inputBean != null && valid) {
                VESrvMgr.getInstance().toastSrv.error(appContext, inputBean.title)
            }
        }
        return !invalid
    }

    override fun setFragment(fragment: Fragment) {
        super.setFragment(fragment)

        tvTitle = rootView?.findViewById(R.id.title_tv)
        // The title is used as a format pattern filled with the number of multiPath entries.
        // Example: "Record %d clips" with three entries gives "Record 3 clips".
        if (inputBean.title.contains("%d")) {
            tvTitle?.text = String.format(inputBean.title, inputBean.multiPath.size)
        } else {
            tvTitle?.text = inputBean.title
        }
        chooseView = rootView?.findViewById(R.id.choose_tv)
        chooseView?.setOnClickListener(clickListener)
        tvTitle?.setOnClickListener(clickListener)

        // The single thumbnail is loaded only when the first frame path is non-empty.
        // fragment.context!! throws if the fragment has no context.
        if (chooseView != null && !firstFrameList.isEmpty() && firstFrameList.first().isNotEmpty()) {
            Glide.with(fragment.context!!)
                .load(firstFrameList[0])
                .centerCrop()
                .into(chooseView!!)
        }

        //一镜到底
        if ((inputBean.multiCameraInfo?.size ?: 0) > 1) {
            // A ViewStub can be inflated only once, so this branch expects setFragment to run once
            // per component.
            multiCameraLayout = multiCameraStub?.inflate()
            takeVideoReplaceText = multiCameraLayout?.findViewById(R.id.take_video_replace_text)

            if (inputBean.title.contains("%d")) {
                takeVideoReplaceText?.text = String.format(inputBean.title, inputBean.multiPath.size)
            } else {
                takeVideoReplaceText?.text = inputBean.title
            }

            recyclerView = multiCameraLayout?.findViewById(R.id.multi_camera_recyclerview)
            recyclerView?.let {
                it.layoutManager = LinearLayoutManager(fragment.context, LinearLayoutManager.HORIZONTAL, false)
                multiCameraAdapter = MultiCameraAdapter(fragment.context, firstFrameList)

                // Tapping an item only shows a RecordPopup anchored to that item. Re-recording of
                // that position starts only when the popup's root is clicked.
                multiCameraAdapter?.setOnItemClickListener { _, view, position ->
                    RecordPopup(it.context, view!!)
                        .listener = object : RecordPopup.RecordListener {
                            override fun onRootClick() {
                                checkPermissions(position)
                            }
                        }
                }

                it.adapter = multiCameraAdapter
            }

            // The list stays hidden until a recording result arrives or the check below applies.
            multiCameraLayout?.visibility = View.GONE
        }

        // When a multi-slot input already has saved EffectRecordData, the list replaces the single
        // title and thumbnail. If multiCameraInfo is null, the default of 1 keeps this false.
        if (inputBean.selectData is EffectRecordData && (inputBean.multiCameraInfo?.size
                ?: 1) > 1) {
            multiCameraLayout?.visibility = View.VISIBLE
            tvTitle?.visibility = View.GONE
            chooseView?.visibility = View.GONE
        }
    }

    private class MultiCameraAdapter(private val context: Context?, data: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_multi_camera, data) {

        override fun convert(helper: BaseViewHolder, item: String?) {
            loadItemImage(helper, item)
        }

        /**
         * An empty path or a missing context leaves the item's default look. Otherwise the image
         * service loads the path with ve_open_camera_bg as the placeholder.
         */
        protected fun loadItemImage(helper: BaseViewHolder?, data: String?) {
            if (helper == null) {
                return
            }
            val imgLike = helper.getView<XuanCornerImageView>(R.id.img_multi_camera) ?: return
            if (data.equals("")) {
                return
            }
            if (context == null) {
                return
            }

            val iImageService = Axis.getService(IImageService::class.java)
            iImageService?.universalLoadUrl(data!!, imgLike, R.drawable.ve_open_camera_bg, false, false, 2)
        }
    }

    private fun checkPermissions(indexToEdit: Int) {

        // Camera, microphone and both storage permissions are requested together. The recorder
        // opens only from onGranted, and a denial is only logged.
        var permissions = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        PermissionUtils.permission(false, *permissions).callback(object : PermissionUtils.FullCallback {
            override fun onGranted(permissionsGranted: MutableList<String>?) {
                openRecordScreen(indexToEdit)
            }

            override fun onDenied(permissionsDeniedForever: MutableList<String>?, permissionsDenied: MutableList<String>?) {
                MLog.error("InputOpenCameraComponent", "camera permissions denied: $permissionsDenied")
            }
        }).request()
    }

    /**
     * Opens the record screen (/MaterialCamera/record) for this input; its EffectRecordData comes
     * back to onActivityResult. indexToEdit -1 records every camera slot from the first, another
     * index records that slot again (replaceIndex).
     */
    private fun openRecordScreen(indexToEdit: Int) {
        val intent = Intent(fragment.context, EffectRecordActivity::class.java)
        intent.putExtra("input_bean", inputBean)
        intent.putExtra("input_resource_path", resourcePath)
        // For a slot index, an EffectRecordData with empty lists and replaceIndex set to that
        // index is passed as "recode_data". onActivityResult uses replaceIndex to merge the new
        // clip into the saved selection. With -1 no such extra is sent.
        if (indexToEdit != -1) {
            val data = EffectRecordData()
            data.index = indexToEdit
            data.replaceIndex = indexToEdit
            data.videoList = ArrayList()
            data.firstFrameList = ArrayList()
            data.shadowList = ArrayList()
            data.durationList = FloatArray(0)
            intent.putExtra("recode_data", data)
        }
        fragment.startActivityForResult(intent, requestCode.toInt())
    }

    override fun bindInput(bean: InputBean) {
        tvTitle?.text = bean.title

        // A non-null selectData is cast to EffectRecordData, so any other type throws here.
        if (bean.selectData != null) {
            (bean.selectData as EffectRecordData).firstFrameList?.let {
                firstFrameList.clear()
                firstFrameList.addAll(it)
            }
            (bean.selectData as EffectRecordData).videoList?.let {
                videoList.clear()
                videoList.addAll(it)
            }
        } else {
            //默认给空数据下来
            bean.multiCameraInfo?.forEach {
                // Without saved data, one empty slot is appended per multiCameraInfo entry without
                // clearing the lists first. Example: three entries give ["", "", ""].
                videoList.add("")
                firstFrameList.add("")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returns false for codes that belong to other components. secondRequestCode is accepted
        // here but not handled below, so it also ends in false.
        if (requestCode != this.requestCode.toInt() && requestCode != this.secondRequestCode.toInt()) {
            return false
        }
        if (requestCode == this.requestCode.toInt() && resultCode == Activity.RESULT_OK) {

            // The cast needs the result to carry a "recode_data" extra; if it is missing, this
            // throws.
            var recordData = data?.extras?.getSerializable("recode_data") as EffectRecordData

            // For a replacement, each of the four saved lists gets the new recording's first
            // element written at replaceIndex, but only where that slot exists. The merged saved
            // data then stands in for the result. Example: saved videos [a, b, c], replaceIndex 1,
            // new [d] gives [a, d, c]. A missing duration becomes 0F.
            if (recordData.replaceIndex != -1) {
                //替换module
                var selectData = inputBean.selectData as EffectRecordData
                val replaceIndex = recordData.replaceIndex
                //替换duration
                if (selectData.durationList?.getOrNull(replaceIndex) != null) {
                    selectData.durationList?.set(
                        replaceIndex,
                        (recordData.durationList?.firstOrNull() ?: 0F)
                    )
                }
                //替换shadow
                if (selectData.shadowList?.getOrNull(replaceIndex) != null) {
                    selectData.shadowList?.set(
                        replaceIndex,
                        (recordData.shadowList?.first() ?: "")
                    )
                }
                //替换video
                if (selectData.videoList?.getOrNull(replaceIndex) != null) {
                    selectData.videoList?.set(
                        replaceIndex,
                        (recordData.videoList?.first() ?: "")
                    )
                }
                //替换videoImg
                if (selectData.firstFrameList?.getOrNull(replaceIndex) != null) {
                    selectData.firstFrameList?.set(
                        replaceIndex,
                        (recordData.firstFrameList?.first() ?: "")
                    )
                }

                recordData = selectData
            }

            // Both lists are refilled from the merged data so that the adapter and validateInput
            // see the new paths.
            videoList.clear()
            recordData.videoList?.let { videoList.addAll(it) }

            firstFrameList.clear()
            recordData.firstFrameList?.let { firstFrameList.addAll(it) }

            // The adapter exists only in multi-camera mode, so the list is shown in place of the
            // single thumbnail. Otherwise the first frame is loaded into the single thumbnail.
            if (multiCameraAdapter != null) {
                tvTitle?.visibility = View.GONE
                chooseView?.visibility = View.GONE
                multiCameraLayout?.visibility = View.VISIBLE
                multiCameraAdapter?.notifyDataSetChanged()
            } else {
                chooseView?.let {
                    Glide.with(fragment)
                        .load(recordData.firstFrameList?.getOrNull(0))
                        .centerCrop()
                        .into(it)
                }
            }

            // The result is saved as this input's selection before listeners are told about the
            // change.
            setSelectData(recordData)
            notifyListener()
            return true
        }

        return false
    }

    override fun bindListeners(context: Context) {
    }

    companion object
}
