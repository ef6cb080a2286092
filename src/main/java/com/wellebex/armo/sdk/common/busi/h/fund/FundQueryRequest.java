/*
 * Request for function id 28530 that writes market and query type into the inherited dataset and
 * reads client_id and fund_account from it; with no dataset, setters do nothing and getters return
 * "".
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 信息查询请求
 */
public class FundQueryRequest extends EntrustRequest {

	/**
	 * 信息查询请求
	 */
	public FundQueryRequest()
	{		
		super(28530);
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
	 * 查询方式
	 */	
	public void setQueryType(String queryType)
	{
		if(dataset!=null)
		{
			dataset.addColumn("query_type");
			// Appends a row only when the dataset is empty, so query_type and exchange_type end up
			// in the same row in either call order.
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("query_type", queryType);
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
	 * 资金账号
	 */	
	@Override
	public String getFundAccount()
	{
		return dataset!=null?dataset.getString("fund_account"):"";
	}
}
