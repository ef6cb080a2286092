package com.wellebex.armo.sdk.common.busi.margin;

/**
 * Delisting agreement sign for credit accounts.
 * Thin subclass with the same fields (setBatchInfo "exchange_type,stock_account", session
 * setters) as BatchInfoRequest; subsystem 112.
 */
public class MarginSignRequest extends com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest {
    public MarginSignRequest() {
        super();
        setSubSystemNo(112);
    }

    public MarginSignRequest(byte[] data) {
        super(data);
        setSubSystemNo(112);
    }
}
