/*
 * Builds the request for function 304, using either the parent's two-argument constructor with 103
 * or the byte-array constructor plus setFunctionId.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * Description: 资金账号插入 - 废弃
 */

@Deprecated
public class FundAccountInsertRequest extends EntrustRequest {
    public FundAccountInsertRequest(){
        super(103, 304);
    }
    public FundAccountInsertRequest(byte [] req) {
        super(req);
        setFunctionId(304);
    }

    /**
     * Writes fund_account in one insertString call, with no separate column or row steps; skipped
     * when dataset is null.
     */
    @Override
    public void setFundAccount(String str) {
        if (dataset != null)
            dataset.insertString("fund_account", str);
    }
}
