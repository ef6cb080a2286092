package com.wellebex.winner.trade.inter;

/** Marks a trade list screen. */
public interface TradeInterface {
}
