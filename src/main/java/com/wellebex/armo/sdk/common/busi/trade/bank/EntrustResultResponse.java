package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财认购应答 (功能号 10311). Written for the OTC module, the only caller.
 */
public class EntrustResultResponse extends EntrustRequest {

    public EntrustResultResponse() {
        super(10311);
    }

    public EntrustResultResponse(byte[] data) {
        super(data);
        setFunctionId(10311);
    }

    public String getEntrustNo() {
        return getStringValue("entrust_no");
    }
}
