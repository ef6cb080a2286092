package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 理财撤单 (功能号 10493). Written for the OTC module, the only caller.
 */
public class FundCancelRequest extends EntrustRequest {

    public FundCancelRequest() {
        super(10493);
    }

    public FundCancelRequest(byte[] data) {
        super(data);
        setFunctionId(10493);
    }

    public void setEntrustNo(String value) {
        setStringValue("entrust_no", value);
    }
}
