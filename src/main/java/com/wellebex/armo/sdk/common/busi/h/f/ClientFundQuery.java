/*
 * Query packet for function 8152. It overrides only getFundAccount and getClientId, so that both
 * read their column from this packet's dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.f;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：8152
 */
public class ClientFundQuery extends EntrustRequest
{
	/**
	 * 构造
	 */
	public ClientFundQuery()
	{
		super(8152);
	}

	/*****************************************************************************
	 * 功能：	资金账号
	 *****************************************************************************/
	@Override
	public String getFundAccount()
	{
		// Returns an empty string, not null, when the dataset is missing.
		return dataset != null ? dataset.getString("fund_account") : "";
	}

	/*****************************************************************************
	 * 功能：	客户编号
	 *****************************************************************************/
	@Override
	public String getClientId()
	{
		// Reads client_id, falling back to an empty string when there is no dataset.
		return dataset != null ? dataset.getString("client_id") : "";
	}

}
