package com.wellebex.winner.trade.constants;

/** Keys of user actions recorded by the IPO screens. */
public class TradeActions {
    public static final String IPO_CALENDAR_ITEM = "ipo_calendar_item";
}
