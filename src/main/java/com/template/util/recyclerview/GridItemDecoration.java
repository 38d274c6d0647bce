/*
 * Computes offsets for each item in grid or staggered-grid RecyclerViews so that every column gets
 * the same total horizontal inset, while rows are separated by bottom offsets. Items before
 * headerCount, and items without an adapter position, get zero offsets. Any other layout manager
 * is treated as a single column.
 */
package com.template.util.recyclerview;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even spacing between the cells of a grid. The first headerCount items (headers) get no
 * spacing; the outer left/right and top/bottom edges get spacing only when switched on.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private boolean showLeftRightEdge;
    /**
     * The top and bottom edges are on by default; the left and right edges start off.
     */
    private boolean showTopBottomEdge = true;
    private int headerCount;

    public GridItemDecoration(int space) {
        this.space = space;
    }

    public void setShowLeftRightEdge(boolean show) {
        this.showLeftRightEdge = show;
    }

    public boolean isShowLeftRightEdge() {
        return showLeftRightEdge;
    }

    public void setShowTopBottomEdge(boolean show) {
        this.showTopBottomEdge = show;
    }

    public boolean isShowTopBottomEdge() {
        return showTopBottomEdge;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A negative position is RecyclerView.NO_POSITION, for example for a view that is being
        // removed.
        if (position < 0 || position < headerCount) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        int spanCount = 1;
        int column;
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int index = position - headerCount;
        if (manager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        } else if (manager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            column = index % spanCount;
        } else {
            column = 0;
        }
        if (showLeftRightEdge) {
            // With edges, a space of 12 and 3 columns give column 0 left 12 and right 4, column 1
            // left 8 and right 8, and column 2 left 4 and right 12. Each column takes 16 in total.
            outRect.left = space - column * space / spanCount;
            outRect.right = (column + 1) * space / spanCount;
        } else {
            // Without edges, a space of 12 and 3 columns give 0/8, 4/4 and 8/0, so each column
            // takes 8 and the outer edges get none.
            outRect.left = column * space / spanCount;
            outRect.right = space - (column + 1) * space / spanCount;
        }
        int itemCount = state.getItemCount() - headerCount;
        boolean firstRow = index < spanCount;
        // The last row starts at itemCount minus the number of items in that row. With 7 items in
        // 3 columns, (6 % 3 + 1) = 1, so only index 6 is in the last row; with 6 items, indices 3
        // to 5 are.
        boolean lastRow = index >= itemCount - ((itemCount - 1) % spanCount + 1);
        outRect.top = firstRow ? (showTopBottomEdge ? space : 0) : 0;
        outRect.bottom = lastRow && !showTopBottomEdge ? 0 : space;
    }
}
