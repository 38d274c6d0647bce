// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.loadmore.SimpleLoadMoreView): the default
// load-more footer, here only its status (see LoadMoreView).
package com.chad.library.adapter.base.loadmore;

public final class SimpleLoadMoreView extends LoadMoreView {
}
