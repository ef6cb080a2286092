/*
 * Request packet for function 8151. It overrides setFundAccount to write fund_account into this
 * packet's single dataset row, and getClientId to read client_id from the same dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.f;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：8151
 */
public class FundAccountRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public FundAccountRequest()
	{
		super(8151);
	}

	/*****************************************************************************
	 * 功能：	资金账号
	 *****************************************************************************/
	@Override
	public void setFundAccount(String value)
	{
		if(dataset != null)
		{
			// The column is added, and a row is appended if the dataset has none, before the value
			// is written.
			dataset.addColumn("fund_account");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			// With a null dataset nothing is written, and the call returns normally.
			dataset.updateString("fund_account", value);
		}
	}

	/******************************************************************************
	 * 功能：	客户编号
	 ******************************************************************************/
	@Override
	public String getClientId()
	{
		// Returns an empty string, not null, when the dataset is absent.
		return dataset != null ? dataset.getString("client_id") : "";
	}

}
