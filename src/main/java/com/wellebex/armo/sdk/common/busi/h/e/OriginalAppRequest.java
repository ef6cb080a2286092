/*
 * Request packet for function 10011. Three setters write original_appno, prod_code and prodta_no
 * into a single dataset row, and whichever setter runs first on an empty dataset appends that row.
 */
package com.wellebex.armo.sdk.common.busi.h.e;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：10011
 */
public class OriginalAppRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public OriginalAppRequest()
	{
		super(10011);
	}

	/*****************************************************************************
	 * 功能：	原申请编号
	 *****************************************************************************/
	public void setOriginalAppno(String value)
	{
		if(dataset != null)
		{
			// The column is registered before the row check so that updateString can target it.
			dataset.addColumn("original_appno");
			// For example, setOriginalAppno then setProdtaNo on a new packet appends a row only in
			// the first call, when the row count is 0.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("original_appno", value);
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
		// When dataset is null the write is skipped without any signal to the caller.
		if(dataset != null)
		{
			dataset.addColumn("prodta_no");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("prodta_no", value);
		}
	}

}
