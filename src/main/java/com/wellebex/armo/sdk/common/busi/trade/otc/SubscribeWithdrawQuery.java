package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 预约委托查询 (功能号 10074). Written for the OTC module, the only caller.
 */
public class SubscribeWithdrawQuery extends EntrustRequest {

    public SubscribeWithdrawQuery() {
        super(10074);
    }

    public SubscribeWithdrawQuery(byte[] data) {
        super(data);
        setFunctionId(10074);
    }

    public void setBizType(String value) {
        setStringValue("biz_type", value);
    }
}
