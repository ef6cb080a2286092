package com.wellebex.winner.trade.biz.query.view;

/** Told of a tap on a list row or on one of its menu buttons. */
public interface OnItemMenuClickListener {
    void onItem(int position);

    default void onItemMenu(TitleListViewAdapter adapter, MenuItem menu, int position, int index) {
    }
}
