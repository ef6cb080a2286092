/*
 * Request object fixed to function 10425; the setters store the date range as the string fields
 * begin_date and end_date.
 */
package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 交割单查询 (功能号 10425). Written for the OTC module, the only caller.
 */
public class DeliveryHistoryQuery extends EntrustRequest {

    public DeliveryHistoryQuery() {
        super(10425);
    }

    public DeliveryHistoryQuery(byte[] data) {
        super(data);
        // Applied after super(data), so 10425 is the id in effect.
        setFunctionId(10425);
    }

    public void setBeginDate(String value) {
        setStringValue("begin_date", value);
    }

    public void setEndDate(String value) {
        setStringValue("end_date", value);
    }
}
