/*
 * Query under function id 28519 that writes action_in and exchange_type into the inherited dataset
 * and reads client_id and fund_account back from it. Each getter yields an empty string rather
 * than null when no dataset is held, and each setter does nothing in that case.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 约定份金额查询
 * 
 */
public class ActionFundQuery extends EntrustRequest
{
	public ActionFundQuery()
	{
		super(28519);
	}
	/**
	 * 约定标志
	 * @param value 约定标志
	 */
	public void setActionIn(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("action_in");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("action_in", value);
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
