package com.wellebex.armo.sdk.common.busi.trade.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 基金开户 (功能号 7418), subsystem 103. Written for the cash module, the only caller.
 */
public class OpenAccountRequest extends EntrustRequest {

    public OpenAccountRequest() {
        super(7418);
    }

    public OpenAccountRequest(byte[] data) {
        super(data);
        setFunctionId(7418);
    }

    public void setFundCompany(String value) {
        setStringValue("fund_company", value);
    }
}
