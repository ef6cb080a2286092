/*
 * Builds the wallet cash withdrawal request of function 7473. It adds amount, fund code and fund
 * company fields to the trade3 EntrustRequest it extends under the same simple name.
 */
package com.wellebex.armo.sdk.common.busi.trade.wallet;

/**
 * 新钱包取现 (储蓄赎回) (功能号 7473), subsystem 103. Written for the cash module, the only caller.
 */
public class EntrustRequest extends com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest {

    public EntrustRequest() {
        super(7473);
    }

    public EntrustRequest(byte[] data) {
        super(data);
        setFunctionId(7473);
    }

    /**
     * The amount is passed as a string, so the caller formats it.
     */
    public void setEntrustAmount(String value) {
        setStringValue("entrust_amount", value);
    }

    public void setFundCode(String value) {
        setStringValue("fund_code", value);
    }

    public void setFundCompany(String value) {
        setStringValue("fund_company", value);
    }
}
