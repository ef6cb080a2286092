/*
 * Request under function id 28523 that only writes: action_in, agreement_type, exchange_type,
 * reserve_balance and stock_account go into the inherited dataset as strings, and nothing is read
 * back here. The first setter called on an empty dataset appends the row; the others add their
 * column and write without adding rows. With no dataset each setter does nothing.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 约定购回预约
 * 
 */
public class ReserveStockRequest extends EntrustRequest
{
	public ReserveStockRequest()
	{
		super(28523);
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
	 * 设置协议(约定)类型
	 * @param value 协议类型
	 */
	public void setAgreementType(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("agreement_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("agreement_type", value);
		}
	}
	
	/**
	 *交易市场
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
	 * 设置预约份额
	 * @param value 预约份额
	 */
	public void setReserveBalance(String value)
	{
		if (dataset != null)
		{
			// The share amount is stored as the given string; no numeric range or format check
			// happens before it is written.
			dataset.addColumn("reserve_balance");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("reserve_balance", value);
		}
	}
	
	/**
	 * 设置股东帐户
	 * @param value 股东帐户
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
	
}
