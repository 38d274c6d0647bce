package com.template.edit.videoeditor.widget;

import android.view.View;

/**
 * Asked by DragScaleCallback while a thumbnail strip is reordered by long-press drag.
 */
public interface DragListener {

    boolean canMove(int fromPosition, int toPosition);

    void onMoved(int fromPosition, int toPosition);

    boolean canStartDrag(int position, View itemView);

    void onDragStart(int position, View itemView);

    void onDragEnd(int position, View itemView);
}
