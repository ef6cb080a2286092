/*
 * ItemTouchHelper callback that allows drag reordering of RecyclerView items and no swiping.
 * Movement directions depend on the layout manager. A move is accepted only between items of the
 * same view type, and the adapter is told about it when it implements OnItemMoveListener. View
 * holders that implement OnDragVHListener are told when a drag starts and when it ends, so they
 * can change their look.
 */
package com.wellebex.home.control.utils;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //网格布局支持上下左右拖动，其他布局只支持上下拖动
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Grid and staggered-grid layouts get all four directions because neighbours can sit
        // sideways; any other layout manager is treated as a vertical list.
        int dragFlags = (layoutManager instanceof GridLayoutManager
                || layoutManager instanceof StaggeredGridLayoutManager)
                ? ((ItemTouchHelper.UP | ItemTouchHelper.DOWN)
                | (ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT))
                : (ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        // Swipe flags are 0, so no swipe direction is enabled.
        return makeMovementFlags(dragFlags, 0);
    }

    /**
     * 支持item的拖拽，必须重写
     *
     * @param source       拖动的ViewHolder
     * @param target       松手释放位置对应的ViewHolder
     */
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        //只允许拖拽同种布局的item
        if (source.getItemViewType() != target.getItemViewType()) {
            // Returning false here stops the move, so an item never swaps places with an item of
            // another view type.
            return false;
        }
        // The adapter gets the current adapter positions of both holders and must reorder its own
        // data. true is returned even if the adapter does not implement the listener.
        if (recyclerView.getAdapter() instanceof OnItemMoveListener) {
            //更新数据源
            ((OnItemMoveListener) recyclerView.getAdapter()).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        return true;
    }

    /**
     * 支持item的侧滑，必须重写
     */
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * item被点击选中激活时调用
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state (drag or swipe) counts as selected; the idle call that ends a gesture
        // is handled in clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof OnDragVHListener) {
            //回调，让被选中的item更新UI
            ((OnDragVHListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 动画执行结束后调用
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Runs once the drop animation has finished, so the holder can restore its normal
        // appearance.
        if (viewHolder instanceof OnDragVHListener) {
            //回调，让被移动后的item更新UI
            ((OnDragVHListener) viewHolder).onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }

    /**
     * Long-press drag is off, so a drag only starts when startDrag is called on the
     * ItemTouchHelper.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * Swiping is also off, which is why onSwiped is empty.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

}
