package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 预约申购应答 (功能号 10072). Written for the OTC module, the only caller.
 */
public class PurchaseResponse extends EntrustRequest {

    public PurchaseResponse() {
        super(10072);
    }

    public PurchaseResponse(byte[] data) {
        super(data);
        setFunctionId(10072);
    }

    public String getEntrustNo() {
        return getStringValue("entrust_no");
    }
}
