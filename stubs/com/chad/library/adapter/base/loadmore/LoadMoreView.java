// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.loadmore.LoadMoreView): the list footer that shows
// the load-more status (loading, failed, no more data).
package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /** Makes the footer view. */
    public abstract View createView(Context context, ViewGroup parent);

    /** Shows the part of the footer view that fits the current status. */
    public abstract void convert(BaseViewHolder holder);
}
