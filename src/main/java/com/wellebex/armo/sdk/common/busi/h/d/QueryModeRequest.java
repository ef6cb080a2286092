/*
 * Request packet for function 10453. setQueryMode writes query_mode into the dataset's first row,
 * appending the row if none exists, and getFundAccount is overridden to read fund_account from
 * that dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：10453
 */
public class QueryModeRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public QueryModeRequest()
	{
		super(10453);
	}

	/*****************************************************************************
	 * 功能：	资金账号
	 *****************************************************************************/
	@Override
	public String getFundAccount()
	{
		// Gives an empty string when the dataset is null.
		return dataset != null ? dataset.getString("fund_account") : "";
	}

	/*****************************************************************************
	 * 功能：	查询模式
	 *****************************************************************************/
	public void setQueryMode(String value)
	{
		if(dataset != null)
		{
			dataset.addColumn("query_mode");
			// A row is appended only on the first write into an empty dataset, so repeated calls
			// do not add rows.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("query_mode", value);
		}
	}

}
