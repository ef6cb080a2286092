/*
 * Query under function id 28515 that writes begin_date, end_date and exchange_type into the
 * inherited dataset. The dates are stored as the given strings, with no format check and no check
 * here that the begin date precedes the end date.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 回购到期查询
 * 
 */
public class BeginEndDateRequest extends EntrustRequest
{
	public BeginEndDateRequest()
	{
		super(28515);
	}
	
	/**
	 * 设置起始日期
	 * @param value 起始日期
	 */
	public void setBeginDate(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("begin_date");
			// The row count check makes the first setter call create the row, whichever setter
			// that is.
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("begin_date", value);
		}
	}
	
	/**
	 *到期日期
	 * @param value 到期日期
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
	
}
