package com.wellebex.winner.trade.action;

public class TradeActionKeys {
}
