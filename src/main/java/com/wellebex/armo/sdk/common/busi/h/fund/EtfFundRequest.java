/*
 * Request for function id 9838 that writes an ETF type and market into the inherited dataset and
 * reads fund_account back; without a dataset, the setters do nothing and the getter gives "".
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 基金查询请求
 */
public class EtfFundRequest extends EntrustRequest {

	/**
	 * 基金查询请求
	 */
	public EtfFundRequest()
	{		
		super(9838);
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
		// There is no matching setter here, so the value read is whatever fund_account the dataset
		// already holds.
		return dataset!=null?dataset.getString("fund_account"):"";
	}
}
