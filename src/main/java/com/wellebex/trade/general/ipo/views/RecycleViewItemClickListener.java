package com.wellebex.trade.general.ipo.views;

import android.view.View;

/** Click on one item of a RecyclerView list. */
public interface RecycleViewItemClickListener {
    void onItemClick(View view, int position);
}
