/*
 * Request object fixed to function 10355. setBeginDate and setEndDate store the range bounds as
 * the string fields begin_date and end_date.
 */
package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财历史委托 (功能号 10355). Written for the OTC module, the only caller.
 */
public class BankHistoryEntrustQuery extends EntrustRequest {

    public BankHistoryEntrustQuery() {
        super(10355);
    }

    public BankHistoryEntrustQuery(byte[] data) {
        super(data);
        // Runs after super(data), so 10355 is the id applied last.
        setFunctionId(10355);
    }

    public void setBeginDate(String value) {
        setStringValue("begin_date", value);
    }

    public void setEndDate(String value) {
        setStringValue("end_date", value);
    }
}
