/*
 * Handles long-press reordering of RecyclerView items, left and right only, with swiping turned
 * off. When a drag begins, ItemTouchHelper calls onSelectedChanged. The listener may refuse the
 * drag there; if it accepts, the item scales up to 1.2 over 100 ms. Moves reach the listener only
 * when it allows that pair of positions. clearView resets alpha and, only for a drag that was
 * accepted, scales the item back down and reports the end. The dragStarted flag ties the start and
 * end calls together.
 */
package com.template.edit.videoeditor.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class DragScaleCallback extends ItemTouchHelper.Callback {

    private final DragListener dragListener;

    /**
     * Set in onSelectedChanged and cleared in clearView, so a refused drag gets no shrink
     * animation and no onDragEnd.
     */
    private boolean dragStarted;

    public DragScaleCallback(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;//长按启动ItemTouch功能
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;//禁止左右滑动
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        /**
         * 第一个参数：拖拽方向，这里只允许左右拖拽
         * 第二个参数：滑动方向，0 表示不支持滑动
         */
        return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        //原位置和目标位置 做交换
        if (!dragListener.canMove(viewHolder.getAdapterPosition(), target.getAdapterPosition())) {
            // Returning false tells ItemTouchHelper no move happened, so the item keeps its place
            // and onMoved is not called.
            return false;
        }
        dragListener.onMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //滑动删除不实现此方法即可 不会受其影响
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        //拖拽有三种状态  空闲  拖拽 还有侧滑
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            //非空闲状态表示已经开始拖拽
            if (!dragListener.canStartDrag(viewHolder.getAdapterPosition(), viewHolder.itemView)) {
                // The early return skips the scale-up and also skips super.onSelectedChanged for
                // this state change.
                dragStarted = false;
                return;
            }

            dragListener.onDragStart(viewHolder.getAdapterPosition(), viewHolder.itemView);
            dragStarted = true;

            //放大item
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.0f, 1.2f);
            // Scales from 1.0 to 1.2; clearView runs the reverse from 1.2 to 1.0.
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.0f, 1.2f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(100);
            animatorSet.playTogether(scaleX, scaleY);
            animatorSet.start();
        }

        // Reached for the idle state and for an accepted drag only.
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Alpha is reset even when no drag had started.
        viewHolder.itemView.setAlpha(1.0f);
        if (!dragStarted) {
            return;
        }
        dragStarted = false;

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleX", 1.2f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(viewHolder.itemView, "scaleY", 1.2f, 1.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(100);
        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();

        // Called right after the shrink animation starts, not when it finishes, with the holder's
        // current adapter position.
        dragListener.onDragEnd(viewHolder.getAdapterPosition(), viewHolder.itemView);
    }
}
