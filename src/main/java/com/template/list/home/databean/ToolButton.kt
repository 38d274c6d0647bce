/*
 * A tool button described by title, skip command, icon URL and backend URL, compared field by
 * field.
 */
package com.template.list.home.databean

import android.support.annotation.Keep

@Keep
data class ToolButton(
  val title: String? = "",
  val skipCommand:String?="",
  val iconUrl: String?,
  val backendUrl: String?
) {
  override fun equals(other: Any?): Boolean {
    if (other is ToolButton) {
      // Each field must be non-null and equal, so a button with any null field never equals
      // another button.
      if (title != null && title == other.title && skipCommand != null && skipCommand == other.skipCommand && iconUrl != null && iconUrl == other.iconUrl && backendUrl != null && backendUrl == other.backendUrl) {
        return true
      } else {
        return false
      }
    } else {
      return false
    }
  }

  override fun hashCode(): Int {
    return listOf(title, skipCommand, iconUrl, backendUrl).hashCode()
  }
}
