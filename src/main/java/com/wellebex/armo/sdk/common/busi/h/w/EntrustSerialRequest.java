/*
 * Request under function id 28518 that writes entrust_balance, entrust_date, exchange_type and
 * serial_no into the inherited dataset and reads entrust_no back from it. It can be built empty or
 * from received bytes, and both paths end with the same function id. Setters append a row only
 * when the dataset has none, so repeated calls add no further rows.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 预受组合回购流水
 * 
 */
public class EntrustSerialRequest extends EntrustRequest
{
	public EntrustSerialRequest(byte[] bytes)
	{
		super(bytes);
		// Set after the parent has taken the bytes, so this id stands once construction ends.
		setFunctionId(28518);
	}

	public EntrustSerialRequest()
	{
		super(28518);
	}

	/**
	 *约定委托数量
	 * @param value 约定委托数量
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
	 *委托日期
	 * @param value 委托日期
	 */
	public void setEntrustDate(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("entrust_date");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("entrust_date", value);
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
	 *业务流水号
	 * @param value 业务流水号
	 */
	public void setSerialNo(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("serial_no");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("serial_no", value);
		}
	}
	
	/**
	 * 委托编号
	 * @return 委托编号
	 */
	public String getEntrustNo()
	{
		return dataset != null ? dataset.getString("entrust_no") : "";
	}
}
