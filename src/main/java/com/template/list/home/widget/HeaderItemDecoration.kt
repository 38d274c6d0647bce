package com.template.list.home.widget

import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View

import com.template.util.recyclerview.GridItemDecoration

class HeaderItemDecoration(space: Int) : GridItemDecoration(space) {
    /**
     * Retrieve any offsets for the given item. Each field of `outRect` specifies
     * the number of pixels that the item view should be inset by, similar to padding or margin.
     * The default implementation sets the bounds of outRect to 0 and returns.
     *
     *
     *
     * If you need to access Adapter for additional data, you can call
     * [RecyclerView.getChildAdapterPosition] to get the adapter
     * position of the View.
     *
     * @param outRect Rect to receive the output.
     * @param view    The child view to decorate
     * @param parent  RecyclerView this ItemDecoration is decorating
     * @param state   The current state of RecyclerView.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val layoutPosition = parent.getChildLayoutPosition(view)
        // Applied after the base grid offsets, this widens every item sideways by spacing and can
        // make the insets negative.
        outRect.left -= MaterialHeaderView.spacing
        outRect.right -= MaterialHeaderView.spacing
        val layoutManager = parent.layoutManager
        val spanCount = when (layoutManager) {
            is GridLayoutManager -> {
                layoutManager.spanCount
            }
            is StaggeredGridLayoutManager -> {
                layoutManager.spanCount
            }
            else -> {
                -1
            }
        }
        // Layout managers without spans get only the horizontal change.
        if (spanCount < 0) return
        // Every row after the first gets its top inset reduced.
        if (layoutPosition >= spanCount) {
            outRect.top -= MaterialHeaderView.spacing
        }
        // Row count by ceiling division: 7 items in 3 spans gives (7 - 1) / 3 + 1 = 3 rows.
        val count = (parent.adapter!!.itemCount - 1) / spanCount + 1
        // Positions 0 to 5 of those 7 are in rows 1 and 2, so their bottom inset is reduced.
        // Position 6 is in the last row, so it keeps its bottom inset.
        if ((layoutPosition / spanCount + 1) < count) {
            outRect.bottom -= MaterialHeaderView.spacing
        }
    }
}
