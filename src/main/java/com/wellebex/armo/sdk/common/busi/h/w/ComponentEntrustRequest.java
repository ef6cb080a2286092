/*
 * Entrust request under function id 28517 that writes component_code, entrust_balance,
 * exchange_type, stock_account and stock_code into the inherited dataset and reads end_date and
 * entrust_no back from it. Setters can run in any order: whichever runs first on an empty dataset
 * appends the row the others then write into. All values stay strings, so amounts such as
 * entrust_balance are not checked or parsed here.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 预受组合回购委托
 * 
 */
public class ComponentEntrustRequest extends EntrustRequest
{
	public ComponentEntrustRequest(byte[] bytes)
	{
		super(bytes);
		// Set after the parent constructor has taken the bytes, so this id holds once construction
		// ends.
		setFunctionId(28517);
	}

	public ComponentEntrustRequest()
	{
		super(28517);
	}
	
	/**
	 *  设置（预受）回购的证券代码
	 * @param value （预受）回购的证券代码
	 */
	public void setComponentCode(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("component_code");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("component_code", value);
		}
	}
	
	/**
	 *  设置委托余额
	 * @param value 委托余额
	 */
	public void setEntrustBalance(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("entrust_balance");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("entrust_balance", value);
		}
	}
	
	/**
	 * 设置交易市场
	 * @param value 交易市场
	 */
	@Override
	public void setExchangeType(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("exchange_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("exchange_type", value);
		}
	}
	
	/**
	 *  设置股东帐户代码
	 * @param value 股东帐户代码
	 */
	public void setStockAccount(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("stock_account");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("stock_account", value);
		}
	}
	
	/**
	 * 设置证券代码
	 * @param value 证券代码
	 */
	public void setStockCode(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("stock_code");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("stock_code", value);
		}
	}
	
	/**
	 * 获取到期日期
	 * @return 到期日期
	 */
	public String getEndDate()
	{
		// Returns an empty string, not null, when no dataset is held.
		return dataset != null ? dataset.getString("end_date") : "";
	}
	
	/**
	 * 获取委托编号
	 * @return 委托编号
	 */
	public String getEntrustNo()
	{
		return dataset != null ? dataset.getString("entrust_no") : "";
	}
}
