/*
 * Request packet for function 10012, built empty or from a received byte buffer. setAllotNo and
 * setProdCode each add a column and write it into one row, appending that row on the first write
 * into an empty dataset. getSerialNo reads serial_no from the same dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.e;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：10012
 */
public class AllotRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public AllotRequest(byte[] buffer)
	{
		super(buffer);
		// Runs after super(buffer), so the id 10012 is applied once buffer construction is done.
		setFunctionId(10012);
	}

	/**
	 * 构造
	 */
	public AllotRequest()
	{
		super(10012);
	}

	/*****************************************************************************
	 * 功能：	交易流水号
	 *****************************************************************************/
	public String getSerialNo()
	{
		// Gives an empty string rather than null when there is no dataset.
		return dataset != null ? dataset.getString("serial_no") : "";
	}

	/*****************************************************************************
	 * 功能：	分配编号
	 *****************************************************************************/
	public void setAllotNo(String value)
	{
		if(dataset != null)
		{
			dataset.addColumn("allot_no");
			// For example, setAllotNo then setProdCode on a new packet appends a row only on the
			// first call, when the count is 0.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("allot_no", value);
		}
	}

	/*****************************************************************************
	 * 功能：	产品代码
	 *****************************************************************************/
	public void setProdCode(String value)
	{
		if(dataset != null)
		{
			// If dataset is null the value is discarded without any error.
			dataset.addColumn("prod_code");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("prod_code", value);
		}
	}

}
