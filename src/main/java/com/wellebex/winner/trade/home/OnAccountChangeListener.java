package com.wellebex.winner.trade.home;

/** Told when the trade account shown changes. */
public interface OnAccountChangeListener {
    void onAccountChange(String account);
}
