package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * TA列表查询 (功能号 10601). Written for the OTC module, the only caller.
 */
public class TaListPacket extends EntrustRequest {

    public TaListPacket() {
        super(10601);
    }

    public TaListPacket(byte[] data) {
        super(data);
        setFunctionId(10601);
    }

    public void setTaType(String value) {
        setStringValue("ta_type", value);
    }
}
