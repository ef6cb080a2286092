package com.wellebex.winner.trade.biz.adequacy;

/** Told the outcome of a suitability check before an order. */
public interface ContinueEntruest {
    /** The check passed: go on with the order. */
    void goEntruest();

    /** The check was refused or cancelled. */
    void cancleElig();
}
