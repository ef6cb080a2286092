/*
 * Request packet for function 10071 that can be built empty or rebuilt from a received byte
 * buffer. Each of its four setters adds one string column and writes it, appending a row only when
 * the dataset has none. getSerialNo reads serial_no back. Every method does nothing, or returns an
 * empty string, when the inherited dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：10071
 */
public class EntrustHopeRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public EntrustHopeRequest(byte[] buffer)
	{
		super(buffer);
		// The function id is set after the buffer constructor has finished, so 10071 is applied
		// last.
		setFunctionId(10071);
	}

	/**
	 * 构造
	 */
	public EntrustHopeRequest()
	{
		super(10071);
	}

	/*****************************************************************************
	 * 功能：	委托金额
	 *****************************************************************************/
	public void setEntrustBalance(String value)
	{
		// With no dataset the value is dropped without an error, so a caller cannot tell the write
		// was skipped.
		if(dataset != null)
		{
			dataset.addColumn("entrust_balance");
			// Later calls see one row and skip the append. For example, setHopeDate then
			// setProdCode on a fresh packet appends one row in total.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("entrust_balance", value);
		}
	}

	/*****************************************************************************
	 * 功能：	期望日期
	 *****************************************************************************/
	public void setHopeDate(String value)
	{
		if(dataset != null)
		{
			dataset.addColumn("hope_date");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("hope_date", value);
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

	/******************************************************************************
	 * 功能：	交易流水号
	 ******************************************************************************/
	public String getSerialNo()
	{
		// Returns an empty string rather than null when there is no dataset. Otherwise it returns
		// whatever getString yields for serial_no.
		return dataset != null ? dataset.getString("serial_no") : "";
	}
}
