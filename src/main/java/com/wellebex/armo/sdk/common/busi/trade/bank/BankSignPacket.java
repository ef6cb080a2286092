package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财签约 (功能号 10320). Written for the OTC module, the only caller.
 */
public class BankSignPacket extends EntrustRequest {

    public BankSignPacket() {
        super(10320);
    }

    public BankSignPacket(byte[] data) {
        super(data);
        setFunctionId(10320);
    }

    public String getEntrustNo() {
        return getStringValue("entrust_no");
    }
}
