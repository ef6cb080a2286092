package com.wellebex.otc.aip;

/**
 * Display names of the fixed-investment schedule fields.
 */
public class TradeParams {
    /** Indexed by time_type: 0 month, 1 week. */
    public static final String[] TIME_TYPE_NAMES = {"月", "周"};
    /** Indexed by frequency_value for weekly plans: 1 Monday ... 7 Sunday. */
    public static final String[] WEEK_DAY_NAMES = {"", "一", "二", "三", "四", "五", "六", "日"};
}
