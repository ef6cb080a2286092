/*
 * Builds the request for function id 9835, carrying amount, ETF type, market, account and security
 * code in the inherited dataset and exposing error_info. The byte-array constructor parses through
 * the parent, then fixes the id to 9835. The no-argument constructor passes the id up directly.
 * Each setter declares its column, appends a row only when none exists, and writes.
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * ETF订单请求
 */
public class EtfOrderRequest extends EntrustRequest {

	/**
	 * ETF订单请求
	 * @param bytes 数据包
	 */
	public EtfOrderRequest(byte[] bytes)
	{		
		super(bytes);
		// Set after the parent has taken the bytes, so the id is 9835 at the end of construction.
		setFunctionId(9835);
	}

	/**
	 *  ETF订单请求
	 */
	public EtfOrderRequest()
	{
		super(9835);
	}

	/**
	 * 委托数量
	 */	
	public void setEntrustAmount(String entrustAmount)
	{
		if(dataset!=null)
		{
			dataset.addColumn("entrust_amount");
			// For example, setEntrustAmount then setStockCode on an empty dataset: one row is
			// appended by the first call and reused by the second.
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
	 * 错误原因
	 */	
	@Override
	public String getErrorInfo()
	{
		// Returns "" when the dataset is null; otherwise the stored error_info string.
		return dataset!=null?dataset.getString("error_info"):"";
	}
}
