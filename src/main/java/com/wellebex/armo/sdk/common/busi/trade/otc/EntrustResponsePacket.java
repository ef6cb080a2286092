package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 委托应答 (功能号 10413). Written for the OTC module, the only caller.
 */
public class EntrustResponsePacket extends EntrustRequest {

    public EntrustResponsePacket() {
        super(10413);
    }

    public EntrustResponsePacket(byte[] data) {
        super(data);
        setFunctionId(10413);
    }

    public String getEntrustNo() {
        return getStringValue("entrust_no");
    }
}
