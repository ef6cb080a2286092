/*
 * Request packet for function 8111, built empty or from a received byte buffer. Three setters
 * write entrust_balance, prod_code and prodta_no into one row, which the first setter on an empty
 * dataset appends. getSerialNo reads serial_no from the same dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.f;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：8111
 */
public class SerialRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public SerialRequest(byte[] buffer)
	{
		super(buffer);
		// Applied after the buffer constructor, so 8111 is set once super(buffer) completes.
		setFunctionId(8111);
	}

	/**
	 * 构造
	 */
	public SerialRequest()
	{
		super(8111);
	}

	/*****************************************************************************
	 * 功能：	交易流水号
	 *****************************************************************************/
	public String getSerialNo()
	{
		// Gives an empty string when there is no dataset.
		return dataset != null ? dataset.getString("serial_no") : "";
	}

	/*****************************************************************************
	 * 功能：	委托金额
	 *****************************************************************************/
	public void setEntrustBalance(String value)
	{
		if(dataset != null)
		{
			// The amount is stored as the given string, with no numeric check.
			dataset.addColumn("entrust_balance");
			// For example, setEntrustBalance, setProdCode and setProdtaNo on a fresh packet: only
			// the first sees 0 rows and appends.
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
		// Silently skips the write when dataset is null.
		if(dataset != null)
		{
			dataset.addColumn("prodta_no");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("prodta_no", value);
		}
	}

}
