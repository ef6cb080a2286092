package com.wellebex.armo.sdk.common.busi.trade.fund;

/**
 * 电子合同签署应答 (功能号 7437), subsystem 103. Written for the cash module, the only caller.
 */
public class EntrustRequest extends com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest {

    public EntrustRequest() {
        super(7437);
    }

    public EntrustRequest(byte[] data) {
        super(data);
        setFunctionId(7437);
    }
}
