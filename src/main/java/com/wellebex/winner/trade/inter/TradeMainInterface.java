package com.wellebex.winner.trade.inter;

/** Marks a screen that opens from the trade main tabs. */
public interface TradeMainInterface {
}
