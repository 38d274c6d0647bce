/*
 * Wraps a MaterialItem with the selection flag and the download progress and state that the effect
 * adapter reads and updates.
 */
package com.template.edit.videoeditor.component.camera

import com.template.edit.videoeditor.pojo.MaterialItem
import java.io.Serializable

class MaterialItemInfo(
  // 特效基础信息
  val materialItem: MaterialItem,
  var selected: Boolean
) : Serializable {
  // 下载进度
  var progress: Float = 0.0f

  // 下载状态
  var downloadState: DownloadState = DownloadState.NONE

  constructor(materialItem: MaterialItem) : this(materialItem, false)

  /**
   * Seeds the state from isDownloaded: 1.0 and DOWNLOADED, otherwise 0.0 and NONE.
   */
  init {
    when {
      materialItem.isDownloaded -> {
        progress = 1.0f
        downloadState = DownloadState.DOWNLOADED
      }
      else -> {
        progress = 0.0f
        downloadState = DownloadState.NONE
      }
    }
  }

  enum class DownloadState : Serializable {
    DOWNLOADED, DOWNLOADING, NONE
  }
}
