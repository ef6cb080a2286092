package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 预约赎回应答 (功能号 10073). Written for the OTC module, the only caller.
 */
public class SubscribeRedeemResponse extends EntrustRequest {

    public SubscribeRedeemResponse() {
        super(10073);
    }

    public SubscribeRedeemResponse(byte[] data) {
        super(data);
        setFunctionId(10073);
    }

    public String getEntrustNo() {
        return getStringValue("entrust_no");
    }
}
