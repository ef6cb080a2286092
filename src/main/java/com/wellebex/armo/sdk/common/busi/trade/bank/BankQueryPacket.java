package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财关系查询 (功能号 10352). Written for the OTC module, the only caller.
 */
public class BankQueryPacket extends EntrustRequest {

    public BankQueryPacket() {
        super(10352);
    }

    public BankQueryPacket(byte[] data) {
        super(data);
        setFunctionId(10352);
    }

    public void setQueryFlag(String value) {
        setStringValue("query_flag", value);
    }
}
