/*
 * Builds the request for function id 9837, which pairs the main security's market, account and
 * code with a component's code, market and account, plus an amount and an ETF type. All of these
 * fields go into the inherited dataset through one shared pattern: declare the column, append a
 * row only when none exists, then write. Both constructors finish with id 9837, and the byte-array
 * form parses the packet through the parent first. The error_info column is read through the same
 * dataset. Without a dataset every setter is a no-op and the getter returns "".
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 成分股委托请求
 */
public class ComponentOrderRequest extends EntrustRequest {

	/**
	 * 成分股委托请求
	 * @param bytes 数据包
	 */
	public ComponentOrderRequest(byte[] bytes)
	{		
		super(bytes);
		// Set after the parent has handled the bytes, so the request's id ends as 9837.
		setFunctionId(9837);
	}

	/**
	 *  成分股委托请求
	 */
	public ComponentOrderRequest()
	{
		super(9837);
	}

	/**
	 * 成分股交易代码
	 */	
	public void setComponentCode(String componentCode)
	{
		if(dataset!=null)
		{
			dataset.addColumn("component_code");
			// Only the first setter call on an empty dataset appends a row; each later setter
			// writes into that row, so the component fields and the main stock fields share it.
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("component_code", componentCode);
		}
	}

	/**
	 * 成分股市场代码
	 */	
	public void setComponentExchangeType(String componentExchangeType)
	{
		if(dataset!=null)
		{
			dataset.addColumn("component_exchange_type");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("component_exchange_type", componentExchangeType);
		}
	}

	/**
	 * 成分股股东账号
	 */	
	public void setComponentStockAccount(String componentStockAccount)
	{
		if(dataset!=null)
		{
			dataset.addColumn("component_stock_account");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("component_stock_account", componentStockAccount);
		}
	}

	/**
	 * 委托数量
	 */	
	public void setEntrustAmount(String entrustAmount)
	{
		if(dataset!=null)
		{
			dataset.addColumn("entrust_amount");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_amount", entrustAmount);
		}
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
	 * 股东代码
	 */	
	public void setStockAccount(String stockAccount)
	{
		if(dataset!=null)
		{
			dataset.addColumn("stock_account");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("stock_account", stockAccount);
		}
	}

	/**
	 * 证券代码
	 */	
	public void setStockCode(String stockCode)
	{
		if(dataset!=null)
		{
			dataset.addColumn("stock_code");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("stock_code", stockCode);
		}
	}

	/**
	 * 错误信息
	 */	
	@Override
	public String getErrorInfo()
	{
		// Returns "" when there is no dataset; otherwise whatever the error_info column holds is
		// passed through unchanged.
		return dataset!=null?dataset.getString("error_info"):"";
	}
}
