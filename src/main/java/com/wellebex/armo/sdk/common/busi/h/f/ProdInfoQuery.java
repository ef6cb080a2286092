/*
 * Query packet for function 8100, built empty or from a received byte buffer. setProdCode writes
 * prod_code into one dataset row, appending it when the dataset is empty. Getters read
 * prod_end_date, prod_name, prodpre_ratio and prodta_no from the same dataset, returning an empty
 * string when it is null.
 */
package com.wellebex.armo.sdk.common.busi.h.f;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：8100
 */
public class ProdInfoQuery extends EntrustRequest
{
	/**
	 * 构造
	 */
	public ProdInfoQuery(byte[] buffer)
	{
		super(buffer);
		// Called after super(buffer), so 8100 is applied once the buffer constructor has run.
		setFunctionId(8100);
	}

	/**
	 * 构造
	 */
	public ProdInfoQuery()
	{
		super(8100);
	}

	/*****************************************************************************
	 * 功能：	产品到期日
	 *****************************************************************************/
	public String getProdEndDate()
	{
		// The date comes back as a string, exactly as getString yields it, and is not parsed here.
		return dataset != null ? dataset.getString("prod_end_date") : "";
	}

	/*****************************************************************************
	 * 功能：	产品代码
	 *****************************************************************************/
	public void setProdCode(String value)
	{
		if(dataset != null)
		{
			dataset.addColumn("prod_code");
			// As the only setter, this call appends the row whenever the dataset starts out empty.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("prod_code", value);
		}
	}

	/*****************************************************************************
	 * 功能：	产品名称
	 *****************************************************************************/
	public String getProdName()
	{
		return dataset != null ? dataset.getString("prod_name") : "";
	}

	/*****************************************************************************
	 * 功能：	产品预期比率
	 *****************************************************************************/
	public String getProdpreRatio()
	{
		// The ratio stays a string and is not converted to a number here.
		return dataset != null ? dataset.getString("prodpre_ratio") : "";
	}

	/*****************************************************************************
	 * 功能：	产品TA编号
	 *****************************************************************************/
	public String getProdtaNo()
	{
		return dataset != null ? dataset.getString("prodta_no") : "";
	}

}
