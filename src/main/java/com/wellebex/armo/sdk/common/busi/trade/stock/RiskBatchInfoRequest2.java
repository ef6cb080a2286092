package com.wellebex.armo.sdk.common.busi.trade.stock;

/**
 * Risk agreement batch info, second form (same request as BatchInfoRequest2 262).
 * Thin subclass with the same fields (setBatchInfo "exchange_type,stock_account", session
 * setters) as BatchInfoRequest2; subsystem 103.
 */
public class RiskBatchInfoRequest2 extends com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest2 {
    public RiskBatchInfoRequest2() {
        super();
    }

    public RiskBatchInfoRequest2(byte[] data) {
        super(data);
    }
}
