/*
 * Request under function id 28391 that only writes: agreement_type, exchange_type, op_type and
 * stock_account go in as string columns of the inherited dataset, and no result field is read
 * here. Each setter adds its column, appends a first row when the dataset has none, and then
 * stores the value; without a dataset each call does nothing.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 股份协议账号操作
 * 
 */
public class AgreementOpRequest extends EntrustRequest
{
	public AgreementOpRequest(byte[] bytes)
	{
		super(bytes);
		// Set after the parent constructor has taken the bytes, so this id holds once construction
		// ends.
		setFunctionId(28391);
	}

	public AgreementOpRequest()
	{
		super(28391);
	}
	
	/**
	 * 设入协议类型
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
	 * 设置操作类型
	 * @param value 操作类型
	 */
	public void setOpType(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("op_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("op_type", value);
		}
	}
	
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
