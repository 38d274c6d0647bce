// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout): the refresh layout as the listeners see it.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Exposes the layout's state queries, enable switches, listener setters and finish calls, each
 * setter returning the layout for chaining.
 */
public interface RefreshLayout {
    ViewGroup getLayout();

    RefreshState getState();

    boolean isRefreshing();

    boolean isLoading();

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout setEnableAutoLoadmore(boolean enable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadmore();

    RefreshLayout finishLoadmore(boolean success);

    RefreshLayout finishLoadmoreWithNoMoreData();

    boolean autoRefresh();
}
