/*
 * Request for function 7709 whose setters store the order fields as strings. It differs from
 * RedemptionRequest only in its id and the extra entrust_price field.
 */
package com.wellebex.armo.sdk.common.busi.trade.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * ETF申购 (功能号 7709), subsystem 103. Written for the ETF module, the only caller.
 */
public class SubscribeRequest extends EntrustRequest {

    public SubscribeRequest() {
        super(7709);
    }

    public SubscribeRequest(byte[] data) {
        super(data);
        setFunctionId(7709);
    }

    public void setEntrustAmount(String value) {
        setStringValue("entrust_amount", value);
    }

    /**
     * The price goes in as a string, so its decimal format is whatever the caller passes.
     */
    public void setEntrustPrice(String value) {
        setStringValue("entrust_price", value);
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
