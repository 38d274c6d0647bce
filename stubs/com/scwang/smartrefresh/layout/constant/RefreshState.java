// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.constant.RefreshState): the states a refresh layout passes through.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    PullToUpLoad,
    ReleaseToRefresh,
    ReleaseToLoad,
    Refreshing,
    Loading,
    RefreshFinish,
    LoadFinish;

    public boolean isHeader() {
        return this == PullDownToRefresh || this == ReleaseToRefresh || this == Refreshing || this == RefreshFinish;
    }
}
