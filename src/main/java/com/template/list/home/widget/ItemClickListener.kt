/*
 * Click listener tied to one collection item; it passes that item's actionUrl, with the clicked
 * view's context, to MaterialHeaderView.openUrl.
 */
package com.template.list.home.widget

import android.view.View

import com.template.list.materialresources.pojo.CollectionItem

internal class ItemClickListener(val item: CollectionItem): View.OnClickListener {
    override fun onClick(v: View?) {
        MaterialHeaderView.openUrl(v?.context, item.actionUrl)
    }
}
