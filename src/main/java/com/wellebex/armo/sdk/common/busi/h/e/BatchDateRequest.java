/*
 * Request packet for function 10010, constructible empty or from a received byte buffer. Six
 * setters (begin and end dates, consume balance, pay kind, product code and TA number) each add
 * their column and write a string into a single row. That row is appended only by the first setter
 * that finds the dataset empty. getBatchNo reads batch_no from the same dataset. With a null
 * dataset, the setters do nothing and the getter returns an empty string.
 */
package com.wellebex.armo.sdk.common.busi.h.e;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：10010
 */
public class BatchDateRequest extends EntrustRequest
{
	/**
	 * 构造
	 */
	public BatchDateRequest(byte[] buffer)
	{
		super(buffer);
		// Placed after super(buffer), so 10010 is set after whatever the buffer constructor did.
		setFunctionId(10010);
	}

	/**
	 * 构造
	 */
	public BatchDateRequest()
	{
		super(10010);
	}

	/*****************************************************************************
	 * 功能：	开始日期
	 *****************************************************************************/
	public void setBeginDate(String value)
	{
		if(dataset != null)
		{
			// addColumn comes before the row check, so the column exists by the time updateString
			// writes to it.
			dataset.addColumn("begin_date");
			// The setters can be called in any order. For example, setEndDate then setBeginDate on
			// a fresh packet sees 0 rows, appends one, and the second call sees 1 and appends
			// nothing.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("begin_date", value);
		}
	}

	/*****************************************************************************
	 * 功能：	消耗金额
	 *****************************************************************************/
	public void setConsumeBalance(String value)
	{
		// All values, amounts included, are passed and stored as strings, so the caller supplies
		// the formatting.
		if(dataset != null)
		{
			dataset.addColumn("consume_balance");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("consume_balance", value);
		}
	}

	/*****************************************************************************
	 * 功能：	结束日期
	 *****************************************************************************/
	public void setEndDate(String value)
	{
		if(dataset != null)
		{
			dataset.addColumn("end_date");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("end_date", value);
		}
	}

	/*****************************************************************************
	 * 功能：	支付方式
	 *****************************************************************************/
	public void setPayKind(String value)
	{
		// A null dataset makes this and every other setter a silent no-op.
		if(dataset != null)
		{
			dataset.addColumn("pay_kind");
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("pay_kind", value);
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
	 * 功能：	批号
	 *****************************************************************************/
	public String getBatchNo()
	{
		// Returns an empty string when the dataset is absent. Otherwise it returns what getString
		// yields for batch_no.
		return dataset != null ? dataset.getString("batch_no") : "";
	}

}
