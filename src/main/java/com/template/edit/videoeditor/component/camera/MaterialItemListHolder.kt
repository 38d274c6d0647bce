/*
 * Holds the material list as a Module; getSelectedIndex returns the first selected index, or -1
 * when none is selected.
 */
package com.template.edit.videoeditor.component.camera

import tv.athena.core.module.Module

class MaterialItemListHolder(val materialItems: List<MaterialItemInfo>) : Module {
  fun getSelectedIndex(): Int {
    materialItems.forEachIndexed { index, materialItemInfo ->
      if (materialItemInfo.selected) return index
    }
    return -1
  }
}
