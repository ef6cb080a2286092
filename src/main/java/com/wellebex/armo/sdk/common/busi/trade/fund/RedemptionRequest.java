/*
 * Request for function 7710 whose four setters fill entrust_amount, exchange_type, stock_account
 * and stock_code as strings. SubscribeRequest builds function 7709 from the same fields plus
 * entrust_price.
 */
package com.wellebex.armo.sdk.common.busi.trade.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * ETF赎回 (功能号 7710), subsystem 103. Written for the ETF module, the only caller.
 */
public class RedemptionRequest extends EntrustRequest {

    public RedemptionRequest() {
        super(7710);
    }

    public RedemptionRequest(byte[] data) {
        super(data);
        // Applied after super(data), so 7710 is the id in effect.
        setFunctionId(7710);
    }

    public void setEntrustAmount(String value) {
        setStringValue("entrust_amount", value);
    }

    public void setExchangeType(String value) {
        setStringValue("exchange_type", value);
    }

    public void setStockAccount(String value) {
        setStringValue("stock_account", value);
    }

    public void setStockCode(String value) {
        setStringValue("stock_code", value);
    }
}
