/*
 * Query under function id 28512 that writes deal_status, exchange_type and query_type into the
 * inherited dataset and reads client_id and fund_account back from it. Each setter uses the same
 * steps: add the column, append a row only if none exists, then store the string.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 时点成交持仓查询
 * 
 */
public class DealStatusQuery extends EntrustRequest
{
	public DealStatusQuery()
	{
		super(28512);
	}

	/**
	 * 设置成交状态
	 * @param value 成交状态
	 */
	public void setDealStatus(String value)
	{
		// When no dataset is held the call returns without storing anything.
		if (dataset != null)
		{
			dataset.addColumn("deal_status");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("deal_status", value);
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
	 * 设置查询类型
	 * @param value 查询类型
	 */
	public void setQueryType(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("query_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("query_type", value);
		}
	}
	/**
	 * 获取客户号
	 * @return 客户号
	 */
	@Override
	public String getClientId()
	{
		return dataset != null ? dataset.getString("client_id") : "";
	}
	
	/**
	 * 获取资金帐户
	 * @return 资金帐户
	 */
	@Override
	public String getFundAccount()
	{
		return dataset != null ? dataset.getString("fund_account") : "";
	}
}
