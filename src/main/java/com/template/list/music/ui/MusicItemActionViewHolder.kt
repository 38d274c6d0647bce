/*
 * Extends the base row holder with bottom, action and share views. It hides the collect view once,
 * at construction; a missing id throws through the !! assertions.
 */
package com.template.list.music.ui

import android.view.View
import com.template.list.R

class MusicItemActionViewHolder(itemView: View) : MusicItemViewHolder(itemView) {
    val bottomView: View = itemView.findViewById<View>(R.id.musicBottom)!!
    val actionView: View = itemView.findViewById<View>(R.id.musicAction)!!
    val shareView: View = itemView.findViewById<View>(R.id.musicShoot)!!
    private val collectView: View = itemView.findViewById<View>(R.id.collect)!!.also {
        it.visibility = View.GONE
    }
}
