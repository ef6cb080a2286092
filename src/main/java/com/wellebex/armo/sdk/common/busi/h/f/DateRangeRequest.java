/*
 * Request packet for function 8900. setStartDate and setEndDate write date strings into one
 * dataset row, appending it on the first write into an empty dataset. The overridden getClientId
 * and getFundAccount read from the same dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.f;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：8900
 */
public class DateRangeRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public DateRangeRequest()
	{
		super(8900);
	}

	/*****************************************************************************
	 * 功能：	结束日期
	 *****************************************************************************/
	public void setEndDate(String value)
	{
		if(dataset != null)
		{
			// The dates are stored exactly as passed; no format or ordering check is made between
			// the start and end values.
			dataset.addColumn("end_date");
			// For example, setEndDate before setStartDate works: the first call appends the row
			// and the second only adds its column and writes its value.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("end_date", value);
		}
	}

	/******************************************************************************
	 * 功能：	客户编号
	 ******************************************************************************/
	@Override
	public String getClientId()
	{
		// Gives an empty string when the dataset is null.
		return dataset != null ? dataset.getString("client_id") : "";
	}

	/******************************************************************************
	 * 功能：	资金账号
	 ******************************************************************************/
	@Override
	public String getFundAccount()
	{
		return dataset != null ? dataset.getString("fund_account") : "";
	}

	/*****************************************************************************
	 * 功能：	开始日期
	 *****************************************************************************/
	public void setStartDate(String value)
	{
		if(dataset != null)
		{
			dataset.addColumn("start_date");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("start_date", value);
		}
	}

}
