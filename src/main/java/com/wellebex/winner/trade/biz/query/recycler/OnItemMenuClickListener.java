package com.wellebex.winner.trade.biz.query.recycler;

import com.wellebex.winner.trade.biz.query.view.MenuItem;

/** Told of a tap on a row menu button of a recycler list. */
public interface OnItemMenuClickListener {
    void onItemMenu(TradeRecyclerViewAdapter adapter, MenuItem menu, int position, int index);

    default void onItem(int position) {
    }
}
