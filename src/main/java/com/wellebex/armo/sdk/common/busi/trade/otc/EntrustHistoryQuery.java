/*
 * Request object fixed to function 10424, carrying a date range in the begin_date and end_date
 * string fields. It is a separate id from EntrustHistoryRequest's 10422 despite the similar name.
 */
package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 历史申赎委托查询 (功能号 10424). Written for the OTC module, the only caller.
 */
public class EntrustHistoryQuery extends EntrustRequest {

    public EntrustHistoryQuery() {
        super(10424);
    }

    public EntrustHistoryQuery(byte[] data) {
        super(data);
        setFunctionId(10424);
    }

    public void setBeginDate(String value) {
        setStringValue("begin_date", value);
    }

    public void setEndDate(String value) {
        setStringValue("end_date", value);
    }
}
