// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener.OnLoadmoreListener): told when a load-more starts.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshLayout);
}
