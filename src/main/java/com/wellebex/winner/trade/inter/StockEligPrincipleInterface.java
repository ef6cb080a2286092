package com.wellebex.winner.trade.inter;

/** Marks an entrust form whose orders go through the suitability check first. */
public interface StockEligPrincipleInterface {
}
