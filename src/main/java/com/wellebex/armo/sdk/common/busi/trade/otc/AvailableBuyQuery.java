/*
 * Holder for function 10491 with two getters that read different fields: enable_amount and
 * enable_buy_amount. The two getters are therefore not interchangeable.
 */
package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 可买数量查询 (功能号 10491). Written for the OTC module, the only caller.
 */
public class AvailableBuyQuery extends EntrustRequest {

    public AvailableBuyQuery() {
        super(10491);
    }

    public AvailableBuyQuery(byte[] data) {
        super(data);
        setFunctionId(10491);
    }

    public String getAvailableBuyAmount() {
        return getStringValue("enable_amount");
    }

    public String getEnableBuyAmount() {
        return getStringValue("enable_buy_amount");
    }
}
