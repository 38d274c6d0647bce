// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshKernel): what a header may ask of its layout.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;

public interface RefreshKernel {
    @NonNull
    RefreshLayout getRefreshLayout();
}
