/*
 * Holds the upload button of a music row and fails at construction if the layout has no
 * upload_btn. Its text is auto-sized uniformly from 10 to 15 in steps of 2.
 */
package com.template.list.music.ui

import android.support.v4.widget.TextViewCompat
import android.view.View
import android.widget.TextView
import com.template.list.R

/**
 * @Summary：上传音乐列表视图holder，提供上传按钮布局
 */
class UploadViewHolder(itemView: View) : MusicItemViewHolder(itemView) {

    //操作按钮
    val uploadButton: TextView = itemView.findViewById<TextView>(R.id.upload_btn)!!

    init {
        //设置autoSize默认值
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            uploadButton,
            10,
            15,
            2,
            2
        )
    }

}
