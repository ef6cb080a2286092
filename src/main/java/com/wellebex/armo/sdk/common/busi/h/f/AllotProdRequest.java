/*
 * Request packet for function 8112. Its three setters store allot_no, prod_code and prodta_no as
 * strings in one dataset row, appending that row only when none exists.
 */
package com.wellebex.armo.sdk.common.busi.h.f;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：8112
 */
public class AllotProdRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public AllotProdRequest()
	{
		super(8112);
	}

	/*****************************************************************************
	 * 功能：	分配编号
	 *****************************************************************************/
	public void setAllotNo(String value)
	{
		if(dataset != null)
		{
			// addColumn runs on each call, before the row check, so the column is present before
			// updateString writes to it.
			dataset.addColumn("allot_no");
			// For example, calling setAllotNo, setProdCode and setProdtaNo in turn on a fresh
			// packet appends a row only on the first call.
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
		// Does nothing at all if dataset is null, and no error is raised.
		if(dataset != null)
		{
			dataset.addColumn("prodta_no");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("prodta_no", value);
		}
	}

}
