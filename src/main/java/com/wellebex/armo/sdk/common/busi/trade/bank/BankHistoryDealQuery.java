/*
 * Request object fixed to function 10356. The two setters store the date range as the string
 * fields begin_date and end_date, in whatever format the caller passes.
 */
package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财历史成交 (功能号 10356). Written for the OTC module, the only caller.
 */
public class BankHistoryDealQuery extends EntrustRequest {

    public BankHistoryDealQuery() {
        super(10356);
    }

    public BankHistoryDealQuery(byte[] data) {
        super(data);
        setFunctionId(10356);
    }

    public void setBeginDate(String value) {
        setStringValue("begin_date", value);
    }

    public void setEndDate(String value) {
        setStringValue("end_date", value);
    }
}
