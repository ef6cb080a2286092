package com.wellebex.armo.sdk.common.busi.margin;

/**
 * Risk-warning agreement sign for credit accounts.
 * Thin subclass with the same fields (setBatchInfo "exchange_type,stock_account", session
 * setters) as BatchInfoRequest2; subsystem 112.
 */
public class MarginRiskSignRequest extends com.wellebex.armo.sdk.common.busi.trade2.BatchInfoRequest2 {
    public MarginRiskSignRequest() {
        super();
        setSubSystemNo(112);
    }

    public MarginRiskSignRequest(byte[] data) {
        super(data);
        setSubSystemNo(112);
    }
}
