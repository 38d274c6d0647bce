// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.loadmore.LoadMoreView): the status of the list's
// load-more footer (the adapter stand-in shows no footer, see BaseQuickAdapter).
package com.chad.library.adapter.base.loadmore;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;

    private int mLoadMoreStatus = STATUS_DEFAULT;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.mLoadMoreStatus = loadMoreStatus;
    }
}
