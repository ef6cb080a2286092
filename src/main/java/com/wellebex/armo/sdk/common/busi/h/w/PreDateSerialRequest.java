/*
 * Request under function id 28521 that writes entrust_balance, entrust_date, exchange_type,
 * pre_date, qrp_pre_type, serial_no and stock_account into the inherited dataset and reads
 * serial_no back from it. serial_no is thus both set and read through one column, so getSerialNo
 * returns whatever that column holds at the time of the call. Every setter adds its column,
 * appends a row only when the dataset is empty, and writes the string; with no dataset each call
 * is skipped.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 预约购回流水
 * 
 */
public class PreDateSerialRequest extends EntrustRequest
{
	public PreDateSerialRequest(byte[] bytes)
	{
		super(bytes);
		// Set after the parent constructor has taken the bytes, so the id 28521 stands once
		// construction ends.
		setFunctionId(28521);
	}

	public PreDateSerialRequest()
	{
		super(28521);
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
	 *预约日期
	 * @param value 预约日期
	 */
	public void setPreDate(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("pre_date");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("pre_date", value);
		}
	}
	
	/**
	 *标的证券操作方式
	 * @param value 标的证券操作方式
	 */
	public void setQrpPreType(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("qrp_pre_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("qrp_pre_type", value);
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
	 *股东帐户代码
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
	 * 业务流水号
	 * @return 业务流水号
	 */
	public String getSerialNo()
	{
		// Returns an empty string rather than null when no dataset is held.
		return dataset != null ? dataset.getString("serial_no") : "";
	}
}
