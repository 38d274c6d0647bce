/*
 * Binds upload-list rows. onCreateViewHolder inflates layout_music_item_upload into an
 * UploadViewHolder. A full bind fills in the duration and name, shows the lyric marker only when
 * the item has a lyric URL, and wires the upload button to the listener's onUploadMusic.
 */
package com.template.list.music.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.template.list.R
import com.template.list.music.repo.MusicStoreInfoData
import com.template.util.StringUtils

/**
 * @Summary：上传音乐列表Adapter，提供标题，时长等界面信息
 */
class UploadMusicAdapter : BaseMusicAdapter<UploadViewHolder, MusicSelectCallback>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): UploadViewHolder {
        val itemView: View = LayoutInflater.from(parent.context).inflate(R.layout.layout_music_item_upload, parent, false)
        return UploadViewHolder(itemView)
    }

    override fun bindItemWithPayloads(
        holder: UploadViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        super.bindItemWithPayloads(holder, position, payloads)

        val item: MusicStoreInfoData? = getItem(position)

        item?.run {

            // A bind with payloads skips this block and leaves the text and click listener from
            // the last full bind unchanged.
            if (payloads.isEmpty()) {

                holder.timeView.text = formatDuration(this)
                holder.nameView.text = name
                if (StringUtils.isEmpty(this.lyricUrl)) {
                    holder.lyricView.visibility = View.GONE
                } else {
                    holder.lyricView.visibility = View.VISIBLE
                }

                //点击上传
                holder.uploadButton.setOnClickListener {
                    // The listener is read at click time, so one set after binding still receives
                    // the upload click.
                    getListener()?.let {
                        it.onUploadMusic(this)
                    }
                }
            }
        }

    }
}
