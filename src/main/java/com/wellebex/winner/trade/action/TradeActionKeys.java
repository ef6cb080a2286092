package com.wellebex.winner.trade.action;

/** Keys of user actions recorded by the IPO screens (ActionRecorder). */
public class TradeActionKeys {
    /** Set when an IPO detail was opened from a calendar list. */
    public static final String IPO_DETAIL = "ipo_detail";
}
