package com.template.edit.videoeditor.component.camera;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the camera effect strip: flings are scaled by a factor, and an item can be
 * brought to the centre.
 */
public class FastFlingRecyclerView extends RecyclerView {

    private float flingFactor = 1f;

    public FastFlingRecyclerView(Context context) {
        super(context);
    }

    public FastFlingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlingFactor(float flingFactor) {
        this.flingFactor = flingFactor;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return super.fling((int) (velocityX * flingFactor), (int) (velocityY * flingFactor));
    }

    public void scrollToCenter(int position) {
        smoothScrollToPosition(position);
    }
}
