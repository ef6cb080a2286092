package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 理财账户查询 (功能号 10450). Written for the OTC module, the only caller.
 */
public class FundAccountQuery extends EntrustRequest {

    public FundAccountQuery() {
        super(10450);
    }

    public FundAccountQuery(byte[] data) {
        super(data);
        setFunctionId(10450);
    }
}
