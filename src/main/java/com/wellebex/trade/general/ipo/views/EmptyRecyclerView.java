package com.wellebex.trade.general.ipo.views;

public class EmptyRecyclerView {
}
