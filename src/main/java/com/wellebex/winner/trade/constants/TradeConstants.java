package com.wellebex.winner.trade.constants;

/** Keys of the trade screens' saved state (ActionRecorder). */
public class TradeConstants {
    /** The tab the new-share hub shows. */
    public static final String KEY_PAGE_INDEX = "ipo_page_index";
    /** Set when a calendar entry was opened. */
    public static final String IPO_CALENDAR_ACTION = "ipo_calendar_action";
}
