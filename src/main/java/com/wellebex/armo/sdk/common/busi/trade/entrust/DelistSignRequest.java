package com.wellebex.armo.sdk.common.busi.trade.entrust;

/**
 * Delisting-arrangement agreement sign (same request as BatchInfoRequest 264).
 * Thin subclass with the same fields (setBatchInfo "exchange_type,stock_account", session
 * setters) as BatchInfoRequest; subsystem 103.
 */
public class DelistSignRequest extends com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest {
    public DelistSignRequest() {
        super();
    }

    public DelistSignRequest(byte[] data) {
        super(data);
    }
}
