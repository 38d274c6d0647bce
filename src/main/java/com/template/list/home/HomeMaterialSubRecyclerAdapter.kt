/*
 * Binds MaterialItem cards in a BaseQuickAdapter list, reports each card's show with a 1-based
 * display position, and routes taps to one of two edit screens. A tap on the make area or make
 * container goes through openEditWithPermission, which on API 23+ with a helper set asks for
 * write-storage permission before starting MaterialEditNewActivity and stopping media preparation.
 * Other taps open MaterialEditActivity unless the item is a position-type entry. Attach and detach
 * hand the shared previewView to each cell and release it, and appendMaterials and
 * replaceMaterials set the replacing flag that later bindings pass to cells.
 */
package com.template.list.home

import android.Manifest
import android.content.Context
import android.os.Build
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.template.edit.videoeditor.pojo.MaterialItem
import com.template.list.R
import com.template.list.edit.MaterialEditActivity
import com.template.list.edit.MaterialEditNewActivity
import com.template.list.player.SmallVideoPrepareManager
import com.template.list.widget.CompatMateialCardCell
import com.template.list.widget.VideoPreviewView
import com.template.util.CommonUtils
import com.template.util.permission.PermissionCallback
import com.template.util.permission.RequestPermissionHelper
import kotlin.math.max
import tv.athena.klog.api.KLog

class HomeMaterialSubRecyclerAdapter :
        BaseQuickAdapter<MaterialItem, BaseViewHolder>(R.layout.material_list_item)
{

    companion object

    /**
     * One preview view shared by every attached cell; it is handed over in onViewAttachedToWindow.
     */
    var previewView: VideoPreviewView? = null

    var type: String? = null
    /**
     * Stays -1 unless set from outside, and is passed both to show reports and to
     * MaterialEditNewActivity.
     */
    var from = -1

    val dataSize: Int
        /*** 数据条数  */
        get() = data.size
    private var permissionHelper: RequestPermissionHelper? = null
    /**
     * Read at bind time, so after replaceMaterials every card bound until the next append gets
     * true, not just the replaced ones.
     */
    private var replacing = false

    override fun convert(helper: BaseViewHolder, item: MaterialItem) {
        bindMaterialItem(helper, item)
    }


    /**
     * Skips calling super directly; detachHolder calls the base detach itself and then releases
     * the cell preview.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        detachHolder(holder)
    }

    private inner class MaterialCardClickListener constructor(
            private val cell: CompatMateialCardCell,
            private val item: MaterialItem,
            private val position: Int
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (CommonUtils.isFastDoubleClick()) {
                return
            }
            if (v.id == R.id.make_click_area || v.id == R.id.make_container) {
                // Header rows are removed and the result shifted to 1-based: position 3 with one
                // header gives 3, and position 0 with one header gives max(1, 0) = 1.
                val index = max(1, position - headerLayoutCount + 1)
                openEditWithPermission(mContext, item, index, v.id, cell)
            } else if (MaterialItem.TYPE_POSITION != item.biCateType) {
                val index = max(1, position - headerLayoutCount + 1)
                openEditActivity(v.context, item, index)
            }
        }
    }

    private fun bindMaterialItem(helper: BaseViewHolder, item: MaterialItem) {
        // Captured once per bind and held by the click listener, so the click uses the position
        // from binding time.
        val watchPosition = helper.adapterPosition
        val cell = helper.getView<CompatMateialCardCell>(R.id.material_card_cell)
        // The second argument is true only when type is exactly "type_holder".
        cell.bindData(item, type == "type_holder", replacing)
        cell.setOnClickListener(
                MaterialCardClickListener(
                        cell = cell,
                        item = item, position = watchPosition
                )
        )
        val displayPosition = max(1, watchPosition - headerLayoutCount + 1)
        cell.reportShow(displayPosition, from, type, 1)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.adapterPosition
        KLog.d(
                "HomeMaterialSubRecyclerAdapter",
                "onViewAttachedToWindow: "
                        + holder.adapterPosition
                        + ", "
                        + holder.layoutPosition
        )
        // A holder with no position (negative) or beyond the data leaves contentDescription
        // unchanged.
        if (position >= 0 && data.size > position) {
            val itemView = holder.itemView
            itemView.contentDescription = position.toString()
        }
        val cell = holder.getView<CompatMateialCardCell>(R.id.material_card_cell)
        cell?.attachPreviewView(previewView)
    }

    fun detachHolder(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        val cell = holder.getView<CompatMateialCardCell>(R.id.material_card_cell)
        cell?.releasePreview()
    }

    private fun openEditActivity(context: Context, item: MaterialItem?, index: Int) {
        if (item != null) {
            MaterialEditActivity.startDefault(
                    context,
                    item,
                    index,
                    1,
                    type
            )
        }
    }

    private fun openEditWithPermission(
            context: Context,
            item: MaterialItem,
            index: Int,
            clickViewId: Int, cell: CompatMateialCardCell
    ) {
        // Below API 23, or with no helper set, the editor opens at once with no permission
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && permissionHelper != null) {
            permissionHelper!!.requestPermissionsWithCallback(
                object : PermissionCallback {
                    override fun hasPermission() {
                        // A null or blank type is passed as an empty string.
                        MaterialEditNewActivity.start(context, item, index, 1, from, if (type.isNullOrBlank()) "" else type!!)
                        SmallVideoPrepareManager.stopAllPrepareMedia()
                    }

                    // When permission is denied, the tap has no effect.
                    override fun noPermission() {

                    }
                },
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        } else {
            MaterialEditNewActivity.start(context, item, index, 1, from, if (type.isNullOrBlank()) "" else type!!)
            SmallVideoPrepareManager.stopAllPrepareMedia()
        }
    }

    fun appendMaterials(addedList: List<MaterialItem>) {
        replacing = false
        addData(addedList)
    }

    fun replaceMaterials(replacedList: List<MaterialItem>) {
        replacing = true
        replaceData(replacedList)
    }

    /**
     * After this, later attachments pass null to attachPreviewView until previewView is set again.
     */
    fun clearPreviewView() {
        previewView = null
    }

    fun setPermissionHelper(permissionHelper: RequestPermissionHelper?) {
        this.permissionHelper = permissionHelper
    }
}
