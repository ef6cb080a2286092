package com.wellebex.winner.trade.home;

public interface OnAccountChangeListener {
}
