/*
 * Request packet for function 10000, built empty or from a received byte buffer. The single
 * setter, setProdCode, writes prod_code into one row, appending it when the dataset is empty. The
 * getters read econtract_content, econtract_flag, issue_price, prod_name, prodta_no and prod_term
 * from the same dataset. Each getter returns an empty string instead of reading when the dataset
 * is null.
 */
package com.wellebex.armo.sdk.common.busi.h.e;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * AMO向服务器提交的数据包
 *  - 功能号：10000
 */
public class EcontractQuery extends EntrustRequest
{
	/**
	 * 构造
	 */
	public EcontractQuery(byte[] buffer)
	{
		super(buffer);
		// Runs after super(buffer), so 10000 is set once the buffer constructor has finished.
		setFunctionId(10000);
	}

	/**
	 * 构造
	 */
	public EcontractQuery()
	{
		super(10000);
	}

	/*****************************************************************************
	 * 功能：	电子合同内容
	 *****************************************************************************/
	public String getEcontractContent()
	{
		// Returns an empty string when dataset is null. Otherwise it returns getString of
		// econtract_content.
		return dataset != null ? dataset.getString("econtract_content") : "";
	}

	/*****************************************************************************
	 * 功能：	电子合同标志
	 *****************************************************************************/
	public String getEcontractFlag()
	{
		return dataset != null ? dataset.getString("econtract_flag") : "";
	}

	/*****************************************************************************
	 * 功能：	发行价格
	 *****************************************************************************/
	public String getIssuePrice()
	{
		// The price is returned as a string, exactly as getString yields it, with no numeric
		// parsing here.
		return dataset != null ? dataset.getString("issue_price") : "";
	}

	/*****************************************************************************
	 * 功能：	产品名称
	 *****************************************************************************/
	public String getProdName()
	{
		return dataset != null ? dataset.getString("prod_name") : "";
	}

	/*****************************************************************************
	 * 功能：	产品TA编号
	 *****************************************************************************/
	public String getProdtaNo()
	{
		return dataset != null ? dataset.getString("prodta_no") : "";
	}

	/*****************************************************************************
	 * 功能：	产品期限
	 *****************************************************************************/
	public String getProdTerm()
	{
		return dataset != null ? dataset.getString("prod_term") : "";
	}

	/*****************************************************************************
	 * 功能：	产品代码
	 *****************************************************************************/
	public void setProdCode(String value)
	{
		if(dataset != null)
		{
			dataset.addColumn("prod_code");
			// The only setter here, so it is the call that appends the row on an empty dataset.
			if(dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("prod_code", value);
		}
	}

}
