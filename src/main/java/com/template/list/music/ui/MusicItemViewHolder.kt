/*
 * Looks up the cover, lyric, name and time views once, when the holder is built, so binding reuses
 * them. Each lookup uses !!, so a layout that lacks one of these ids throws on creation.
 */
package com.template.list.music.ui

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.template.list.R

open class MusicItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val coverContainer: MusicConverContainerLayout = itemView.findViewById<MusicConverContainerLayout>(R.id.music_cover_container)!!
    val lyricView: TextView = itemView.findViewById<TextView>(R.id.music_lyric)!!
    val nameView: TextView = itemView.findViewById<TextView>(R.id.music_name)!!
    val timeView: TextView = itemView.findViewById<TextView>(R.id.music_time)!!
}
