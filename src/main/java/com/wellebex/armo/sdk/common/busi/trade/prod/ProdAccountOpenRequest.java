package com.wellebex.armo.sdk.common.busi.trade.prod;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 产品账户开户 (功能号 10420), subsystem 103. Written for the cash module, the only caller.
 */
public class ProdAccountOpenRequest extends EntrustRequest {

    public ProdAccountOpenRequest() {
        super(10420);
    }

    public ProdAccountOpenRequest(byte[] data) {
        super(data);
        setFunctionId(10420);
    }

    public void setProdtaNo(String value) {
        setStringValue("prodta_no", value);
    }
}
