package com.wellebex.winner.trade.action;

public class TradeActionIds {
}
