package com.template.list.materialresources.pojo

import android.support.annotation.Keep
import com.template.edit.videoeditor.pojo.MaterialItem
import java.io.Serializable

@Keep
data class MaterialData(
    var totalCount: Int = 0,
    var totalPageCount: Int = 0,
    var list: List<MaterialItem>? = null,
    var collectionPositions: List<CollectionItem>? = null,
    var activePositions: List<ActiveItem>? = null
) : Serializable {
    // A header exists when there is at least one collection or active item.
    fun hasHeader(): Boolean {
        // Null and empty lists both count as absent, since isEmpty() on null yields null, never
        // false.
        return collectionPositions?.isEmpty() == false || activePositions?.isEmpty() == false
    }
}
