/*
 * Request packet for function 10411, created empty or from a received byte buffer. Four setters
 * write entrust_balance, prod_code, prodta_no and secum_account into one row, which the first
 * setter on an empty dataset appends. getSerialNo and getAllotNo read serial_no and allot_no from
 * the same dataset. Every member is a no-op, or returns an empty string, when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：10411
 */
public class SecumAccountRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public SecumAccountRequest(byte[] buffer)
	{
		super(buffer);
		// The function id is assigned after super(buffer), so 10411 is set once the buffer
		// constructor has run.
		setFunctionId(10411);
	}

	/**
	 * 构造
	 */
	public SecumAccountRequest()
	{
		super(10411);
	}

	/*****************************************************************************
	 * 功能：	交易流水号
	 *****************************************************************************/
	public String getSerialNo()
	{
		// Returns an empty string rather than null without a dataset.
		return dataset != null ? dataset.getString("serial_no") : "";
	}

	/*****************************************************************************
	 * 功能：	委托金额
	 *****************************************************************************/
	public void setEntrustBalance(String value)
	{
		if(dataset != null)
		{
			// The column is added first so that updateString has a column to write to.
			dataset.addColumn("entrust_balance");
			// For example, setEntrustBalance followed by setSecumAccount on a fresh packet sees 0
			// rows and then 1, so only the first call appends.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("entrust_balance", value);
		}
	}

	/*****************************************************************************
	 * 功能：	产品代码
	 *****************************************************************************/
	public void setProdCode(String value)
	{
		if(dataset != null)
		{
			dataset.addColumn("prod_code");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("prod_code", value);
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

	/*****************************************************************************
	 * 功能：	股东帐号
	 *****************************************************************************/
	public void setSecumAccount(String value)
	{
		// Like the other setters, this silently skips the write when the dataset is null.
		if(dataset != null)
		{
			dataset.addColumn("secum_account");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("secum_account", value);
		}
	}

	/*****************************************************************************
	 * 功能：	分配编号
	 *****************************************************************************/
	public String getAllotNo()
	{
		// Reads allot_no back from the dataset, with an empty string when the dataset is absent.
		return dataset != null ? dataset.getString("allot_no") : "";
	}

}
