/*
 * Query under function id 28522 that writes begin_date, end_date and exchange_type into the
 * inherited dataset and reads client_id and fund_account back from it. No check is made here that
 * the begin date comes before the end date; both go in as the given strings.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 客户约定时间查询
 * 
 */
public class DateRangeClientQuery extends EntrustRequest
{
	public DateRangeClientQuery()
	{
		super(28522);
	}

	/**
	 *开始日期
	 * @param value 开始日期
	 */
	public void setBeginDate(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("begin_date");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("begin_date", value);
		}
	}
	
	/**
	 *结束日期
	 * @param value 结束日期
	 */
	public void setEndDate(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("end_date");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("end_date", value);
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
		// An empty string comes back when no dataset is held.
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
