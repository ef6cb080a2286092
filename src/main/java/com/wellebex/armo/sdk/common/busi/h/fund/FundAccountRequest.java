/*
 * Request for function id 9836 that writes an ETF type and market into the inherited dataset and
 * reads fund_account from it; setters skip the write and the getter returns "" when there is no
 * dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 资金账号查询请求
 */
public class FundAccountRequest extends EntrustRequest {

	/**
	 * 资金账号查询请求
	 */
	public FundAccountRequest()
	{		
		super(9836);
	}

	/**
	 * ETF类型
	 */	
	public void setEtfcodeType(String etfcodeType)
	{
		if(dataset!=null)
		{
			dataset.addColumn("etfcode_type");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("etfcode_type", etfcodeType);
		}
	}

	/**
	 * 市场代码
	 */	
	@Override
	public void setExchangeType(String exchangeType)
	{
		if(dataset!=null)
		{
			dataset.addColumn("exchange_type");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("exchange_type", exchangeType);
		}
	}

	/**
	 * 一般基金账号
	 */	
	@Override
	public String getFundAccount()
	{
		// No setter for fund_account exists in this class, so this returns only what the dataset
		// already contains.
		return dataset!=null?dataset.getString("fund_account"):"";
	}
}
