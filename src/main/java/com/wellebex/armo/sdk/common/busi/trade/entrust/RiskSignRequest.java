package com.wellebex.armo.sdk.common.busi.trade.entrust;

/**
 * Risk-warning (ST) agreement sign (same request as BatchInfoRequest2 262).
 * Thin subclass with the same fields (setBatchInfo "exchange_type,stock_account", session
 * setters) as BatchInfoRequest2; subsystem 103.
 */
public class RiskSignRequest extends com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest2 {
    public RiskSignRequest() {
        super();
    }

    public RiskSignRequest(byte[] data) {
        super(data);
    }
}
