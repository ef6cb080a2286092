package com.wellebex.winner.trade.constants;

/** Texts of the trade query screens. */
public class TradeMessages {
    public static final String INVALID_DATE_RANGE = "开始日期不能大于结束日期";
    public static final String DATE_SEARCH_FAILED_TIP = "查询失败，请检查查询日期";
}
