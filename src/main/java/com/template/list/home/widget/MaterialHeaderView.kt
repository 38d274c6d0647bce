/*
 * Header that shows a three-column grid of collection items and one active banner, both taken from
 * MaterialData. setData shows each section only when its list is non-null and non-empty, and hides
 * it otherwise. The grid gets its items from CollectionAdapter and its spacing from
 * HeaderItemDecoration. Every grid item, the banner image and its button route clicks through
 * openUrl. SPACE is taken back out of the layout through a negative top margin, a reduced banner
 * margin and a reduced bottom padding.
 */
package com.template.list.home.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.Group
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.template.list.R
import com.template.list.materialresources.pojo.CollectionItem
import com.template.list.materialresources.pojo.MaterialData
import com.template.util.CommonUtils
import com.template.util.image.IImageService
import com.template.util.image.XuanCornerImageView

import tv.athena.klog.api.KLog
import com.template.util.DensityUtils

class MaterialHeaderView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Set once, when the companion is first used, to 8dp in pixels. HeaderItemDecoration
         * subtracts it from item offsets, and CollectionAdapter adds it twice to each item's
         * height.
         */
        private val SPACE = DensityUtils.dp2px(8f)
        val spacing: Int
            get() {
                return SPACE
            }

        // Handles a click on a header item; an empty url only shows a toast.
        fun openUrl(context: Context?, url: String) {
            KLog.d("MaterialHeaderView", "onClick, url = $url")
            // Fast repeated clicks are dropped before the empty check, so a quick second tap does
            // not show the toast.
            if (CommonUtils.isFastDoubleClick()) return
            if (TextUtils.isEmpty(url)) {
                tv.athena.util.toast.ToastUtils.showToast(R.string.url_none_error, 0)
            }
        }
    }

    init {
        init(context)
    }

    /**
     * One instance is kept for every setData call, so it can be removed and added again instead of
     * piling up.
     */
    private val itemDecoration:HeaderItemDecoration

    init {
        itemDecoration = HeaderItemDecoration(DensityUtils.dp2px(6f))
        // Outer top and bottom edges get no spacing; left and right edges do.
        itemDecoration.isShowTopBottomEdge = false
        itemDecoration.isShowLeftRightEdge = true
    }
    private fun init(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.fragment_home_material_sub_header, this, true)
    }

    fun setData(materialData: MaterialData?) {
        KLog.d("MaterialHeaderView", "setData $materialData")
        // A null argument leaves the current content and visibility as they are.
        if (materialData == null) return

        // The expression is true only for a non-null, non-empty list; a null list falls into the
        // else branch and hides the grid.
        if (materialData.collectionPositions?.isEmpty() == false) {
            findViewById<RecyclerView>(R.id.collection_items)!!.adapter = CollectionAdapter(materialData.collectionPositions!!)
            findViewById<RecyclerView>(R.id.collection_items)!!.layoutManager = GridLayoutManager(context, 3)
            // Removing before adding leaves exactly one copy of this decoration when setData runs
            // again.
            if (findViewById<RecyclerView>(R.id.collection_items)!!.itemDecorationCount > 0) {
                findViewById<RecyclerView>(R.id.collection_items)!!.removeItemDecoration(itemDecoration)
            }
            findViewById<RecyclerView>(R.id.collection_items)!!.addItemDecoration(itemDecoration)
            // The line after this one moves the grid up by SPACE through a negative top margin.
            findViewById<RecyclerView>(R.id.collection_items)!!.visibility = View.VISIBLE
            (findViewById<RecyclerView>(R.id.collection_items)!!.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = -SPACE
        } else {
            findViewById<RecyclerView>(R.id.collection_items)!!.visibility = View.GONE
        }
        if (materialData.activePositions?.isEmpty() == false) {
            // Only the first active entry is shown; any other entries are ignored.
            val activeItem = materialData.activePositions!![0]
            val imageService = tv.athena.core.axis.Axis.Companion.getService(IImageService::class.java)
            imageService?.universalLoadUrl(activeItem.cover, findViewById<XuanCornerImageView>(R.id.active_item)!!, R.drawable.material_header_placeholder_default, null, true, true, null,  true, -1);
            findViewById<TextView>(R.id.active_button)!!.text = activeItem.buttonText
            findViewById<TextView>(R.id.active_title)!!.text = activeItem.name
            findViewById<TextView>(R.id.active_content)!!.text = activeItem.description
            // The image and the button both use the actionUrl of the entry bound in this call.
            findViewById<XuanCornerImageView>(R.id.active_item)!!.setOnClickListener {
                openUrl(context, activeItem.actionUrl)
            }
            findViewById<TextView>(R.id.active_button)!!.setOnClickListener {
                openUrl(context, activeItem.actionUrl)
            }
            // The Group sets the visibility of all the views it references together.
            findViewById<Group>(R.id.active_layout)!!.visibility = View.VISIBLE
            (findViewById<XuanCornerImageView>(R.id.active_item)!!.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = (DensityUtils.dp2px(16f) - SPACE)
        } else {
            findViewById<Group>(R.id.active_layout)!!.visibility = View.GONE
        }
        // The bottom padding is 10dp when the banner shows and 10dp minus SPACE when it is hidden;
        // at density 2 that is 20px or 4px.
        if (findViewById<Group>(R.id.active_layout)!!.visibility == View.VISIBLE) {
            setPadding(0, 0, 0, DensityUtils.dp2px(10f) )
        } else {
            setPadding(0, 0, 0, DensityUtils.dp2px(10f) - SPACE)
        }
    }

    /**
     * The adapter keeps the list it was given, and getItemCount returns that list's size.
     */
    class CollectionAdapter(private val collectionItems: List<CollectionItem>) : RecyclerView.Adapter<ItemViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_home_material_header_active_item, parent, false)
            // More than three items means more than one row in a three-column grid, so rows shrink
            // from 80dp to 75dp. At density 2 a row is 150+32=182px instead of 160+32=192px. Every
            // item gets the same height.
            if (itemCount > 3) {
                view.layoutParams.height = DensityUtils.dp2px(75f) + spacing*2
                
            } else {
                view.layoutParams.height = DensityUtils.dp2px(80f) + spacing*2
            }
            KLog.d("MaterialHeaderView", "onCreateViewHolder = ${view.layoutParams.height}, $itemCount")
            return ItemViewHolder(view)
        }

        override fun getItemCount(): Int {
            return collectionItems.size
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = collectionItems[position]
            val imageService = tv.athena.core.axis.Axis.Companion.getService(IImageService::class.java)
            imageService?.universalLoadUrl(item.icon, holder.iconView, R.drawable.material_header_placeholder_default, null, true, true, null, true, 5)
            holder.textView.text = item.name
            // Each bind sets a new listener, so a recycled holder opens the item it currently
            // shows.
            holder.itemView.setOnClickListener(ItemClickListener(item))
        }
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The item layout must contain the ids icon and text; otherwise !! throws when the holder
         * is created.
         */
        val iconView: ImageView = itemView.findViewById<ImageView>(R.id.icon)!!
        val textView: TextView = itemView.findViewById<TextView>(R.id.text)!!
    }
}
