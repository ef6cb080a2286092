package com.wellebex.armo.sdk.common.busi.trade.otc;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 预约赎回份额查询 (功能号 10076). Written for the OTC module, the only caller.
 */
public class SubscribeRedeemListQuery extends EntrustRequest {

    public SubscribeRedeemListQuery() {
        super(10076);
    }

    public SubscribeRedeemListQuery(byte[] data) {
        super(data);
        setFunctionId(10076);
    }
}
