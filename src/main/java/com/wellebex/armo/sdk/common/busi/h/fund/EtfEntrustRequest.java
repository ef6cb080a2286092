/*
 * Builds the request for function id 28527, carrying amount, market, account and security code in
 * the inherited dataset. The byte-array constructor parses the packet via the parent and then sets
 * the id, while the no-argument one passes the id to the parent. Setters are no-ops when the
 * dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * ETF委托请求
 */
public class EtfEntrustRequest extends EntrustRequest {

	/**
	 * ETF委托请求
	 * @param bytes 数据包
	 */
	public EtfEntrustRequest(byte[] bytes)
	{		
		super(bytes);
		// Called after super(bytes) so that 28527 is the id the object ends with.
		setFunctionId(28527);
	}

	/**
	 *  ETF委托请求
	 */
	public EtfEntrustRequest()
	{
		super(28527);
	}

	/**
	 * 委托数量
	 */	
	public void setEntrustAmount(String entrustAmount)
	{
		if(dataset!=null)
		{
			dataset.addColumn("entrust_amount");
			// Only an empty dataset gets a row appended, so all four setters write into the same
			// single row.
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_amount", entrustAmount);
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

}
