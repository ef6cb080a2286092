package com.wellebex.armo.sdk.common.busi.agreement;

/**
 * Risk agreement batch info (same request as BatchInfoRequest 264).
 * Thin subclass with the same fields (setBatchInfo "exchange_type,stock_account", session
 * setters) as BatchInfoRequest; subsystem 103.
 */
public class RiskBatchInfoRequest extends com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest {
    public RiskBatchInfoRequest() {
        super();
    }

    public RiskBatchInfoRequest(byte[] data) {
        super(data);
    }
}
