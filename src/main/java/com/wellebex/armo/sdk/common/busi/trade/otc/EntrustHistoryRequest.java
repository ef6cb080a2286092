/*
 * Request object fixed to function 10422, carrying a date range in the begin_date and end_date
 * string fields. It is not the same id as EntrustHistoryQuery's 10424.
 */
package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 历史委托查询 (功能号 10422). Written for the OTC module, the only caller.
 */
public class EntrustHistoryRequest extends EntrustRequest {

    public EntrustHistoryRequest() {
        super(10422);
    }

    public EntrustHistoryRequest(byte[] data) {
        super(data);
        setFunctionId(10422);
    }

    public void setBeginDate(String value) {
        setStringValue("begin_date", value);
    }

    public void setEndDate(String value) {
        setStringValue("end_date", value);
    }
}
