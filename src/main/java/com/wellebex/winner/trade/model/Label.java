package com.wellebex.winner.trade.model;

/**
 * The slots of an entrust form (TradeEntrustMainView): each names one input or output row, so
 * pages and their drivers read and write values by slot rather than by view id.
 */
public enum Label {
    code, name, price, amount, balance, date, start_date, end_date, begindate, enddate, hope_date, buytime,
    type, flag, rate, rate_row, enable_row, enable_balance, enableamount, available_funds, available_shares,
    available_buy_amount, available_sale_amount, stockaccount, fundaccount, moneytype, limitunit, entrustunit,
    entrustno, allot_no, reason, oppno, seat, protocol, prop, contract, covered, term, tip, yield, prod_type,
    prodta_no, prodrisk_level, companyName, relationName, relationTel, econtract_content, econtract_flag,
    treport, mAmountLabel, purchaseamountlable, firstpurchaseamountlable
}
