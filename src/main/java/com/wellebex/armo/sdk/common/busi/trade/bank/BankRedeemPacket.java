/*
 * Holder for function 10313; the getters read the enable_shares and entrust_no fields as strings.
 */
package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财赎回 (功能号 10313). Written for the OTC module, the only caller.
 */
public class BankRedeemPacket extends EntrustRequest {

    public BankRedeemPacket() {
        super(10313);
    }

    public BankRedeemPacket(byte[] data) {
        super(data);
        setFunctionId(10313);
    }

    /**
     * The method name differs from its field: it returns enable_shares.
     */
    public String getAvailableShares() {
        return getStringValue("enable_shares");
    }

    public String getEntrustNo() {
        return getStringValue("entrust_no");
    }
}
