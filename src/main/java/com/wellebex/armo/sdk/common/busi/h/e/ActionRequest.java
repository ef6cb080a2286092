/*
 * Request packet for function 10051. It sets one field, action_in, in the first row of the
 * inherited dataset, and overrides getClientId and getFundAccount to read client_id and
 * fund_account from that dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.e;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：10051
 */
public class ActionRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public ActionRequest()
	{
		super(10051);
	}

	/*****************************************************************************
	 * 功能：	参数传递
	 *****************************************************************************/
	public void setActionIn(String value)
	{
		if(dataset != null)
		{
			dataset.addColumn("action_in");
			// A row is appended only when the dataset is empty, so updateString always has a row
			// to write into.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("action_in", value);
		}
	}

	/******************************************************************************
	 * 功能：	客户编号
	 ******************************************************************************/
	@Override
	public String getClientId()
	{
		// Returns an empty string when the dataset is null. Otherwise it returns getString of
		// client_id.
		return dataset != null ? dataset.getString("client_id") : "";
	}

	/******************************************************************************
	 * 功能：	资金账号
	 ******************************************************************************/
	@Override
	public String getFundAccount()
	{
		// Reads fund_account from this dataset, with an empty string when there is none.
		return dataset != null ? dataset.getString("fund_account") : "";
	}

}
