/*
 * Request under function id 28520 that writes action_in and exchange_type into the inherited
 * dataset and reads fund_account back from it; setters do nothing while no dataset is held.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 约定购回
 * 
 */
public class ActionFundRequest extends EntrustRequest
{
	public ActionFundRequest()
	{
		super(28520);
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
			// Only a setter that runs on an empty dataset appends the row, so later setters add no
			// further rows.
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
	 * 获取资金帐户
	 * @return 资金帐户
	 */
	@Override
	public String getFundAccount()
	{
		return dataset != null ? dataset.getString("fund_account") : "";
	}
}
