/*
 * Holder for function 10311 whose getters read the enable_balance and entrust_no string fields.
 * EntrustResultResponse uses the same id and also reads entrust_no.
 */
package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财认购 (功能号 10311). Written for the OTC module, the only caller.
 */
public class BankSubscriptionPacket extends EntrustRequest {

    public BankSubscriptionPacket() {
        super(10311);
    }

    public BankSubscriptionPacket(byte[] data) {
        super(data);
        setFunctionId(10311);
    }

    public String getEnableBalance() {
        return getStringValue("enable_balance");
    }

    public String getEntrustNo() {
        return getStringValue("entrust_no");
    }
}
