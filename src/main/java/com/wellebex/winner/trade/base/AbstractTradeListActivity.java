package com.wellebex.winner.trade.base;

public class AbstractTradeListActivity {
}
