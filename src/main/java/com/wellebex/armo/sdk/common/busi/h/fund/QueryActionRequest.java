/*
 * Request for function id 28529 that writes an action flag, market and query type into the
 * inherited dataset and reads fund_account back; each setter declares its column, appends a row
 * only if the dataset is empty, then writes, and does nothing without a dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 信息查询请求
 */
public class QueryActionRequest extends EntrustRequest {

	/**
	 * 信息查询请求
	 */
	public QueryActionRequest()
	{		
		super(28529);
	}

	/**
	 * 操作标志(action_in)
	 */	
	public void setActionIn(String actionIn)
	{
		if(dataset!=null)
		{
			dataset.addColumn("action_in");
			// The first setter called on an empty dataset creates the single row; every later
			// setter updates it in place.
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("action_in", actionIn);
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
	 * 查询方式
	 */	
	public void setQueryType(String queryType)
	{
		if(dataset!=null)
		{
			dataset.addColumn("query_type");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("query_type", queryType);
		}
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
