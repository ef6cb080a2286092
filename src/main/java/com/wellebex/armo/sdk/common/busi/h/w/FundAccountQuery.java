/*
 * Query under function id 28514 that sets no fields of its own and reads fund_account back, or an
 * empty string without a dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundAccountQuery extends EntrustRequest
{
	public FundAccountQuery()
	{
		super(28514);
	}
	
	/**
	 * 获取资金帐户
	 * @return 资金帐户
	 */
	@Override
	public String getFundAccount()
	{
		return dataset != null ? dataset.getString("fund_account") : "";
	}
}
