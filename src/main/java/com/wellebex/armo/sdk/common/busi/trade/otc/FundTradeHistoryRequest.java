/*
 * Builds the history trade query for function 10423, which carries the date range in the
 * begin_date and end_date fields.
 */
package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 历史成交查询 (功能号 10423). Written for the OTC module, the only caller.
 */
public class FundTradeHistoryRequest extends EntrustRequest {

    public FundTradeHistoryRequest() {
        super(10423);
    }

    /**
     * The id is set after super(data), so a packet rebuilt from received bytes still reports
     * 10423.
     */
    public FundTradeHistoryRequest(byte[] data) {
        super(data);
        setFunctionId(10423);
    }

    public void setBeginDate(String value) {
        setStringValue("begin_date", value);
    }

    public void setEndDate(String value) {
        setStringValue("end_date", value);
    }
}
