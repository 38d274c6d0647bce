/*
 * Concrete music list adapter that inflates layout_music_item_v2 into MusicItemActionViewHolder
 * rows. It adds action and share click handling on top of the shared binding, and it shows the
 * bottom and share views only on the selected row.
 */
package com.template.list.music.ui

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.template.list.R

class MusicListAdapter2 : BaseMusicAdapter<MusicItemActionViewHolder, MusicClickListener>() {

    override fun bindItemWithPayloads(
        holder: MusicItemActionViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Runs the shared binding first, then the extra views, using the same payload rules.
        super.bindItemWithPayloads(holder, position, payloads)
        getItem(position)?.let { item ->
            if (payloads.isEmpty()) {
                holder.actionView.setOnClickListener {
                    getListener()?.onActionClick(item)
                }
                holder.shareView.setOnClickListener {
                    getListener()?.onShareClick(item)
                }
            }
            if (payloads.isEmpty() || PAYLOAD_SELECTED in payloads) {
                // Share visibility copies the bottom view, so both appear only on the selected
                // row, and a PAYLOAD_SELECTED update toggles both together.
                holder.bottomView.visibility = if (isSelected(position)) View.VISIBLE else View.GONE
                holder.shareView.visibility = holder.bottomView.visibility
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createMusicViewHolder(parent, viewType)
    }

    /**
     * viewType is ignored; every row uses the same layout.
     */
    fun createMusicViewHolder(parent: ViewGroup, viewType: Int): MusicItemActionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.layout_music_item_v2, parent, false)
        return MusicItemActionViewHolder(itemView)
    }
}
