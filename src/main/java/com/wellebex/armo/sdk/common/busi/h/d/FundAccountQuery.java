/*
 * Query packet for function 10454. Its only member overrides getFundAccount so that fund_account
 * is read from this packet's own dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：10454
 */
public class FundAccountQuery extends EntrustRequest
{
	/**
	 * 构造
	 */
	public FundAccountQuery()
	{
		super(10454);
	}

	/*****************************************************************************
	 * 功能：	资金账号
	 *****************************************************************************/
	@Override
	public String getFundAccount()
	{
		// Falls back to an empty string, not null, when the dataset is absent.
		return dataset != null ? dataset.getString("fund_account") : "";
	}

}
