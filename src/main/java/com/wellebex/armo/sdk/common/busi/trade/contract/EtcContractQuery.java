/*
 * Reads the electronic-contract fields of a function-10300 reply. getContractList returns
 * econtract_content and getSignStatus returns econtract_flag, both as raw strings.
 */
package com.wellebex.armo.sdk.common.busi.trade.contract;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 电子合同信息查询 (功能号 10300), subsystem 103. Written for the OTC module, the only caller.
 */
public class EtcContractQuery extends EntrustRequest {

    public EtcContractQuery() {
        super(10300);
    }

    public EtcContractQuery(byte[] data) {
        super(data);
        // Applied after super(data), so 10300 is the id in effect.
        setFunctionId(10300);
    }

    public String getContractList() {
        return getStringValue("econtract_content");
    }

    public String getSignStatus() {
        return getStringValue("econtract_flag");
    }
}
