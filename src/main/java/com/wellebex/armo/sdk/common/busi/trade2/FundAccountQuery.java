/*
 * Builds the request for function 407 through the parent's two-argument constructor with 103. It
 * reads fund_account back and returns null rather than "" when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * Description: 资金账号查询 - 废弃
 */

@Deprecated
public class FundAccountQuery extends EntrustRequest {
    public FundAccountQuery(){
        super(103, 407);
    }
    @Override
    public String getFundAccount() {
        return dataset != null ? dataset.getString("fund_account") : null;
    }
}
