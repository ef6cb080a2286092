package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财申赎委托查询 (功能号 10352). Written for the OTC module, the only caller.
 */
public class BankPREntrustQuery extends EntrustRequest {

    public BankPREntrustQuery() {
        super(10352);
    }

    public BankPREntrustQuery(byte[] data) {
        super(data);
        setFunctionId(10352);
    }
}
