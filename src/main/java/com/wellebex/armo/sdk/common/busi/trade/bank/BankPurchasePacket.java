package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财申购 (功能号 10312). Written for the OTC module, the only caller.
 */
public class BankPurchasePacket extends EntrustRequest {

    public BankPurchasePacket() {
        super(10312);
    }

    public BankPurchasePacket(byte[] data) {
        super(data);
        setFunctionId(10312);
    }

    public String getEntrustNo() {
        return getStringValue("entrust_no");
    }
}
