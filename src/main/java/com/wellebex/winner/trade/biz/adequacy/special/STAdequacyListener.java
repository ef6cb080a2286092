package com.wellebex.winner.trade.biz.adequacy.special;

/** Told that the suitability steps were passed. */
public interface STAdequacyListener {
    void onSucceed();
}
