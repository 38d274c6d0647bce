// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshHeader): a view that the layout drives while the
// list is pulled down, released and refreshed.
package com.scwang.smartrefresh.layout.api;

import android.support.annotation.NonNull;
import android.view.View;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

public interface RefreshHeader extends OnStateChangedListener {
    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /** While the finger pulls the header down. */
    void onPulling(float percent, int offset, int height, int maxDragHeight);

    /** While the header springs back after the finger lifted. */
    void onReleasing(float percent, int offset, int height, int maxDragHeight);

    /** The finger lifted past the trigger height: a refresh follows. */
    void onRefreshReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh started: the header shows its refreshing animation. */
    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh finished; returns how many milliseconds the header stays before it closes. */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    boolean isSupportHorizontalDrag();

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);
}
