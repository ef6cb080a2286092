package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财当日委托 (功能号 10353). Written for the OTC module, the only caller.
 */
public class BankEntrustQuery extends EntrustRequest {

    public BankEntrustQuery() {
        super(10353);
    }

    public BankEntrustQuery(byte[] data) {
        super(data);
        setFunctionId(10353);
    }
}
