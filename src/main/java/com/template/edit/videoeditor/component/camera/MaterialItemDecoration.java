package com.template.edit.videoeditor.component.camera;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.template.util.DensityUtils;

/**
 * Spacing of the camera effect strip: the header (LEFT) and footer (RIGHT) cells sit flush, the
 * effect cells (CENTER) get a gap on both sides.
 */
public class MaterialItemDecoration extends RecyclerView.ItemDecoration {

    public enum Position {LEFT, CENTER, RIGHT}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        Position p = position == 0 ? Position.LEFT : position == count - 1 ? Position.RIGHT : Position.CENTER;
        int gap = DensityUtils.dip2px(4);
        switch (p) {
            case LEFT:
                outRect.set(0, 0, gap, 0);
                break;
            case RIGHT:
                outRect.set(gap, 0, 0, 0);
                break;
            default:
                outRect.set(gap, 0, gap, 0);
                break;
        }
    }
}
