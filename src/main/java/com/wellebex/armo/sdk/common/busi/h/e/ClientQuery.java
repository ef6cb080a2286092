/*
 * Query packet for function 10050. It only overrides getFundAccount and getClientId, so that each
 * reads its column from this packet's dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.e;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：10050
 */
public class ClientQuery extends EntrustRequest
{
	/**
	 * 构造
	 */
	public ClientQuery()
	{
		super(10050);
	}

	/*****************************************************************************
	 * 功能：	资金账号
	 *****************************************************************************/
	@Override
	public String getFundAccount()
	{
		// Falls back to an empty string, not null, when there is no dataset.
		return dataset != null ? dataset.getString("fund_account") : "";
	}

	/******************************************************************************
	 * 功能：	客户编号
	 ******************************************************************************/
	@Override
	public String getClientId()
	{
		// Reads client_id from the dataset, with an empty string if the dataset is null.
		return dataset != null ? dataset.getString("client_id") : "";
	}

}
