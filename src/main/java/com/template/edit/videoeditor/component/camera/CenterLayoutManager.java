/*
 * A linear layout manager whose smooth scrolls stop with the target item centred in the list,
 * rather than just in view. Its scroll checks can be switched off with setScrollEnabled, which
 * blocks user scrolling in both directions.
 */
package com.template.edit.videoeditor.component.camera;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * Linear layout manager of the camera effect strip: smooth scrolls bring the item to the centre,
 * and scrolling can be locked while recording.
 */
public class CenterLayoutManager extends LinearLayoutManager {

    private boolean scrollEnabled = true;

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        // When scrolling is disabled, both checks report false, whatever the orientation.
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // The shift is the box centre minus the view centre. For a box of 0 to 1000 and a
                // view of 800 to 1000, the result is 500 minus 900, which is -400: the view moves
                // left until its centre reaches 500.
                return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
