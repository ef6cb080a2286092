package com.wellebex.winner.trade.views.item;

public class SixTradeCheckView {
}
