package com.wellebex.winner.trade.action;

/** Keys of user actions recorded by the new-share hub (ActionRecorder). */
public class TradeActionIds {
    /** Cleared when the hub opens a detail page. */
    public static final String IPO_DETAIL = "ipo_detail";
}
