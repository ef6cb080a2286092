/*
 * Request packet for function 10075 that carries only an allot_no value, which its setter writes
 * into the first row of the inherited dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：10075
 */
public class AllotNoRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public AllotNoRequest()
	{
		super(10075);
	}

	/*****************************************************************************
	 * 功能：	分配编号
	 *****************************************************************************/
	public void setAllotNo(String value)
	{
		if(dataset != null)
		{
			dataset.addColumn("allot_no");
			// Only the first write into an empty dataset appends a row; the value is then stored
			// in it by updateString.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("allot_no", value);
		}
	}

}
