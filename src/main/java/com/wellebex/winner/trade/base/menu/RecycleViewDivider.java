package com.wellebex.winner.trade.base.menu;

public class RecycleViewDivider {
}
