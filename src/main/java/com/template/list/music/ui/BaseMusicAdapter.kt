/*
 * Drives a RecyclerView of MusicStoreInfoData rows and keeps one selected position and one
 * MusicState for the track that is playing. setData replaces the list. selectById and
 * updatePlayState change the selection or play state, then notify only the affected rows with a
 * payload, so bindItemWithPayloads redraws just the selection flag or the cover. Both
 * onBindViewHolder overloads cast the holder to VH, so subclasses must create holders of that
 * type. A row click sends the item id and its current play state to the listener.
 */
package com.template.list.music.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import com.template.list.music.data.IMusicStoreClient
import com.template.list.music.repo.MusicStoreInfoData
import com.template.list.music.service.IMusicStoreCore
import com.template.util.StringUtils
import tv.athena.core.axis.Axis
import tv.athena.klog.api.KLog

abstract class BaseMusicAdapter<VH : MusicItemViewHolder, L : MusicPlayListener>() :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = mutableListOf<MusicStoreInfoData>()
    /**
     * -1 means no row is selected.
     */
    private var selectedPosition: Int = -1
    /**
     * Null until the first updatePlayState. Only the row whose id equals musicId shows this state;
     * every other row shows NORMAL.
     */
    private var playingState: MusicState? = null
    private var listener: L? = null

    companion object {
        const val PAYLOAD_SELECTED = "payload_selected"
        const val PAYLOAD_PLAY = "payload_play"
    }

    fun setListener(listener: L) {
        this.listener = listener
    }

    fun getListener(): L? = listener

    open fun bindViewHolder(holder: VH, position: Int) {
        bindItemWithPayloads(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as VH, position)
    }

    /**
     * An empty payload list means a full bind. Otherwise only the parts named by PAYLOAD_PLAY or
     * PAYLOAD_SELECTED are refreshed, and the texts and click listener keep their earlier binding.
     */
    open fun bindItemWithPayloads(holder: VH, position: Int, payloads: MutableList<Any>) {
        getItem(position)?.let { item ->
            if (payloads.isEmpty()) {
                holder.timeView.text = formatDuration(item)
                holder.nameView.text = item.name
                if (StringUtils.isEmpty(item.lyricUrl)) {
                    holder.lyricView.visibility = View.GONE
                } else {
                    holder.lyricView.visibility = View.VISIBLE
                }

                holder.itemView.setOnClickListener {
                    // Read when the row is clicked, not when it is bound, so the listener gets the
                    // live state of this track, or NORMAL when another track or none is playing.
                    val state = playingState?.takeIf { item.id == it.musicId }?.playState
                        ?: IMusicStoreClient.PlayState.NORMAL
                    listener?.onPlayClick(item.id, state)
                }
            }
            if (payloads.isEmpty() || PAYLOAD_PLAY in payloads) {
                playingState.let {
                    if (it != null && it.musicId == item.id) {
                        holder.coverContainer.setMusicState(
                            item.imgUrl,
                            item.prepareState,
                            it.playState
                        )
                    } else {
                        holder.coverContainer.setMusicState(
                            item.imgUrl,
                            item.prepareState,
                            IMusicStoreClient.PlayState.NORMAL
                        )
                    }
                }
            }
            if (payloads.isEmpty() || PAYLOAD_SELECTED in payloads) {
                holder.itemView.isSelected = isSelected(position)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        bindItemWithPayloads(holder as VH, position, payloads)
    }

    fun setData(items: List<MusicStoreInfoData>?) {
        // List equality compares contents, so a list with the same items in the same order skips
        // the full refresh; null clears the list.
        if (items != null && items == this.items) {
            return
        }
        this.items = items?.toMutableList() ?: mutableListOf()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemId(position: Int): Long {
        val item = getItem(position)
        return item?.id ?: -1
    }

    fun isSelected(position: Int): Boolean = position == selectedPosition

    fun getItem(position: Int): MusicStoreInfoData? {
        // A position at or past the end gives null instead of throwing.
        return if (position < itemCount) items[position] else null
    }

    private fun findIndexById(id: Long?): Int {
        // A null id matches nothing and yields -1.
        return items.indexOfFirst { id != null && it.id == id }
    }

    // A positive id with no matching item gives null.
    fun findItemById(id: Long?): MusicStoreInfoData? {
        return if (id == null || id <= 0) null else items.firstOrNull { it.id == id }
    }

    /**
     * Notifies the previous row and the new row with PAYLOAD_SELECTED so only their selection
     * state is rebound; an id that is not in the list clears the selection.
     */
    fun selectById(id: Long) {
        val oldSelectedPosition = selectedPosition
        selectedPosition = findIndexById(id)
        if (oldSelectedPosition != -1) {
            notifyItemChanged(oldSelectedPosition, PAYLOAD_SELECTED)
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition, PAYLOAD_SELECTED)
        }
    }

    fun pausePlay() {
        // Marks the recorded track STOP before stopping playback; with no track recorded, only the
        // service call runs.
        playingState?.let {
            updatePlayState(it.musicId, IMusicStoreClient.PlayState.STOP)
        }
        Axis.getService(IMusicStoreCore::class.java)!!.stopMusic()
    }

    fun stopPlay() {
        // Clears the selection (unless an item has id -1), then pauses.
        selectById(-1)
        pausePlay()
    }

    /**
     * Records the new state with download state FINISH and rebinds the new track's row. If the id
     * changed, the old row is rebound too, and its cover falls back to NORMAL because playingState
     * no longer matches it. Example: playing 7, then a call with 9, refreshes the rows for 9 and
     * 7.
     */
    fun updatePlayState(musicId: Long, playState: IMusicStoreClient.PlayState) {
        val oldPlayState = playingState
        playingState = MusicState(musicId, playState, IMusicStoreClient.DownLoadState.FINISH)
        findIndexById(playingState!!.musicId).let {
            if (it != -1) {
                notifyItemChanged(it, PAYLOAD_PLAY)
            }
        }
        if (oldPlayState?.musicId != musicId) {
            findIndexById(oldPlayState?.musicId).let {
                if (it != -1) {
                    notifyItemChanged(it, PAYLOAD_PLAY)
                }
            }
            KLog.i("BaseMusicAdapter", "playItem but old id not equals new id")
        }
    }
}
