/*
 * Pairs the list of material category tabs with the material data shown alongside them.
 */
package com.template.list.home.databean

import android.support.annotation.Keep

import com.template.list.materialresources.pojo.MaterialData

@Keep
data class MaterialTabData(
    val categoryList: List<MaterialCateTabView>,
    val materialListView: MaterialData
)
