/*
 * Holder for function 10351; the getters read the enable_shares and entrust_no string fields.
 */
package com.wellebex.armo.sdk.common.busi.trade.bank;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 银行理财份额查询 (功能号 10351). Written for the OTC module, the only caller.
 */
public class BankShareQuery extends EntrustRequest {

    public BankShareQuery() {
        super(10351);
    }

    public BankShareQuery(byte[] data) {
        super(data);
        setFunctionId(10351);
    }

    /**
     * The method name differs from its field: it reads enable_shares.
     */
    public String getAvailableShares() {
        return getStringValue("enable_shares");
    }

    public String getEntrustNo() {
        return getStringValue("entrust_no");
    }
}
