/*
 * Request packet for function 10490, built empty or from a received byte buffer. Three setters
 * write prod_code, prod_prop and prodta_no into a single row, appending that row only when the
 * dataset is empty. Getters read enable_amount, error_info and fund_account from the same dataset.
 * Both overridden getters read the named column from this dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：10490
 */
public class ProdPropRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public ProdPropRequest(byte[] buffer)
	{
		super(buffer);
		// Called after super(buffer) returns, so 10490 is set once the buffer constructor has run.
		setFunctionId(10490);
	}

	/**
	 * 构造
	 */
	public ProdPropRequest()
	{
		super(10490);
	}

	/*****************************************************************************
	 * 功能：	可用份额
	 *****************************************************************************/
	public String getEnableAmount()
	{
		// Returns an empty string when there is no dataset. Otherwise it returns what getString
		// yields for enable_amount.
		return dataset != null ? dataset.getString("enable_amount") : "";
	}

	/*****************************************************************************
	 * 功能：	错误描述
	 *****************************************************************************/
	@Override
	public String getErrorInfo()
	{
		// Overrides the inherited getter so that the text comes from the error_info column of this
		// dataset.
		return dataset != null ? dataset.getString("error_info") : "";
	}

	/*****************************************************************************
	 * 功能：	产品代码
	 *****************************************************************************/
	public void setProdCode(String value)
	{
		if(dataset != null)
		{
			// The column is added before the row check, so it is in place for the updateString
			// that follows.
			dataset.addColumn("prod_code");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("prod_code", value);
		}
	}

	/*****************************************************************************
	 * 功能：	产品属性
	 *****************************************************************************/
	public void setProdProp(String value)
	{
		if(dataset != null)
		{
			dataset.addColumn("prod_prop");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("prod_prop", value);
		}
	}

	/*****************************************************************************
	 * 功能：	产品TA编号
	 *****************************************************************************/
	public void setProdtaNo(String value)
	{
		if(dataset != null)
		{
			dataset.addColumn("prodta_no");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("prodta_no", value);
		}
	}

	/******************************************************************************
	 * 功能：	资金账号
	 ******************************************************************************/
	@Override
	public String getFundAccount()
	{
		// Returns an empty string, not null, when the dataset is missing.
		return dataset != null ? dataset.getString("fund_account") : "";
	}

}
