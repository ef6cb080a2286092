/*
 * Adds a bottom gap of a fixed pixel amount under each RecyclerView item except the adapter's last
 * one.
 */
package com.wellebex.trade.general.ipo.views;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Leaves a gap of the given height below every item but the last. */
public class MyPurchaseRecyclerViewDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    public MyPurchaseRecyclerViewDecoration(Context context, int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Only the bottom edge gets space: with 5 items and an offset of 10, positions 0 to 3 get
        // 10 and position 4 gets 0; with no adapter the count is 0 and no item gets a gap.
        outRect.set(0, 0, 0, position < count - 1 ? offset : 0);
    }
}
