package com.wellebex.winner.trade.views.indicator;

/** Told when a tab is chosen. */
public interface OnTabChangeListener {
    default void onPageSelected(int position) {
    }

    default void onTabChanged(int position) {
    }

    default void onTabChanged(CharSequence tabName, int tabResId) {
    }
}
