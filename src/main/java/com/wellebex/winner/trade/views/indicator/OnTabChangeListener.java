package com.wellebex.winner.trade.views.indicator;

public interface OnTabChangeListener {
}
