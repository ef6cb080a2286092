/*
 * Request under function id 7726 that writes exchange_type into the inherited dataset and reads
 * client_id and fund_account back from it; with no dataset the setter does nothing and both
 * getters give "".
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 客户号查询请求
 */
public class ClientFundRequest extends EntrustRequest {

	/**
	 * 客户号查询请求
	 */
	public ClientFundRequest()
	{		
		super(7726);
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
			// The empty-dataset check keeps repeated calls on one row: only the first write
			// appends it.
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("exchange_type", exchangeType);
		}
	}

	/**
	 * 客户号
	 */	
	@Override
	public String getClientId()
	{
		return dataset!=null?dataset.getString("client_id"):"";
	}

	/**
	 * 一般基金账号
	 */	
	@Override
	public String getFundAccount()
	{
		return dataset!=null?dataset.getString("fund_account"):"";
	}
}
