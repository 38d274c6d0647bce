/*
 * Binds a list of snapshot URLs to thumbnail cells. Each cell loads its image through the
 * IImageService found by Axis and shows its 1-based position as a label. setNewData recounts
 * validCount before handing the list to the base adapter, and binding uses that count to choose
 * each cell's placeholder. The highlighted placeholder therefore moves only when the list is
 * replaced through setNewData.
 */
package com.template.edit.videoeditor.record.ui

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.template.edit.R
import com.template.util.image.IImageService
import tv.athena.core.axis.Axis

/**
 * 用户展示预览图的底部图片adapter
 */
class RecordSnapshotAdapter : BaseQuickAdapter<Any, BaseViewHolder> {
    constructor(layoutResId: Int, data: MutableList<Any>?): super(layoutResId, data)

    constructor(data: MutableList<Any>?): this(R.layout.item_effect_record, data)

    constructor(): this(R.layout.item_effect_record, arrayListOf())

    /**
     * 非空预览图的数量
     */
    var validCount = 0
        private set

    override fun convert(holder: BaseViewHolder?, item: Any?) {
        bindSnapshot(holder, item as String?)
    }

    /**
     * Counts the non-empty entries; this class updates validCount nowhere else.
     */
    override fun setNewData(data: MutableList<Any>?) {
        validCount = 0
        (data as? List<String>)?.forEach {
            if (it != "") validCount++
        }
        super.setNewData(data)
    }

    protected fun bindSnapshot(holder: BaseViewHolder?, item: String?) {
        holder?.getView<ImageView>(R.id.snapshot_img)?.let { snapshotImg ->
            //加载预览图
            val placeImage = if (holder.layoutPosition == validCount) {
                R.drawable.ve_effect_record_img_seleted
            } else {
                R.drawable.ve_effect_record_img_unseleted
            }
            // A null item throws here through the !! operator.
            Axis.getService(IImageService::class.java)?.universalLoadUrl(
                        item!!,
                        snapshotImg,
                        placeImage,
                        skipMemoryCache = false,
                        skipDiskCache = false,
                        flag = 2
                )

            if (item!!.startsWith("")) {
                holder.setVisible(R.id.snapshot_index, true)
            } else {
                holder.setVisible(R.id.snapshot_index, false)
            }
        }
        holder?.setText(R.id.snapshot_index, (holder.layoutPosition + 1).toString())
    }
}
