/*
 * Request object fixed to function 10354 that carries a date range in the begin_date and end_date
 * string fields.
 */
package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财历史申赎委托 (功能号 10354). Written for the OTC module, the only caller.
 */
public class BankPRHistoryEntrustQuery extends EntrustRequest {

    public BankPRHistoryEntrustQuery() {
        super(10354);
    }

    public BankPRHistoryEntrustQuery(byte[] data) {
        super(data);
        // Set after super(data), so this class's id is applied last.
        setFunctionId(10354);
    }

    public void setBeginDate(String value) {
        setStringValue("begin_date", value);
    }

    public void setEndDate(String value) {
        setStringValue("end_date", value);
    }
}
