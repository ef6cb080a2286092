/*
 * Query packet for function 8120, built empty or from a received byte buffer. setProdtaNo writes
 * prodta_no into one dataset row, appending it on an empty dataset, and getSerialNo reads
 * serial_no from the same dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.f;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：8120
 */
public class ProdtaQuery extends EntrustRequest
{
	/**
	 * 构造
	 */
	public ProdtaQuery(byte[] buffer)
	{
		super(buffer);
		// Set after super(buffer) returns, so 8120 is applied last.
		setFunctionId(8120);
	}

	/**
	 * 构造
	 */
	public ProdtaQuery()
	{
		super(8120);
	}

	/*****************************************************************************
	 * 功能：	交易流水号
	 *****************************************************************************/
	public String getSerialNo()
	{
		// Returns an empty string rather than null when the dataset is null.
		return dataset != null ? dataset.getString("serial_no") : "";
	}

	/*****************************************************************************
	 * 功能：	产品TA编号
	 *****************************************************************************/
	public void setProdtaNo(String value)
	{
		if(dataset != null)
		{
			dataset.addColumn("prodta_no");
			// A row is appended only when the count is 0, so repeated calls keep a single appended
			// row.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("prodta_no", value);
		}
	}

}
