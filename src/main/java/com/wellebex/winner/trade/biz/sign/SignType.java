package com.wellebex.winner.trade.biz.sign;

/** The protocols an account signs before trading a board: STAR (KCB), CDR, and the UK one. */
public enum SignType {
    KCB, CDR, UK
}
