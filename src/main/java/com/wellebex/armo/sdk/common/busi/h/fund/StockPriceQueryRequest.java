/*
 * Builds the request for function id 6304, writing market, security code and a third code into the
 * inherited dataset. Its getters read exchange_type and stock_code as well as cash_max, cash_min
 * and stock_name, the last three of which no setter here writes. The byte-array constructor parses
 * through the parent and then sets the id. The no-argument constructor passes it up directly.
 * Without a dataset, the setters do nothing and every getter gives "".
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 证券信息查询请求
 */
public class StockPriceQueryRequest extends EntrustRequest {

	/**
	 * 证券信息查询请求
	 * @param bytes 数据包
	 */
	public StockPriceQueryRequest(byte[] bytes)
	{		
		super(bytes);
		// Called after super(bytes), so the object's id ends as 6304.
		setFunctionId(6304);
	}

	/**
	 *  证券信息查询请求
	 */
	public StockPriceQueryRequest()
	{
		super(6304);
	}

	/**
	 * 市场代码
	 */	
	public String getExchangeType()
	{
		// Reads the same exchange_type column that setExchangeType writes, so a set value can be
		// read straight back.
		return dataset!=null?dataset.getString("exchange_type"):"";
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
	 * 证券代码
	 */	
	public String getStockCode()
	{
		return dataset!=null?dataset.getString("stock_code"):"";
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
	 * 证券代码3
	 */	
	public void setStockCode3(String stockCode3)
	{
		if(dataset!=null)
		{
			// The column key is "stock_code_3", while the method name has no underscore before the
			// 3.
			dataset.addColumn("stock_code_3");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("stock_code_3", stockCode3);
		}
	}

	/**
	 * 现金上限
	 */	
	public String getCashMax()
	{
		// Nothing in this class writes cash_max, so the value comes only from data already in the
		// dataset.
		return dataset!=null?dataset.getString("cash_max"):"";
	}

	/**
	 * 现金下限
	 */	
	public String getCashMin()
	{
		return dataset!=null?dataset.getString("cash_min"):"";
	}

	/**
	 * 证券名称
	 */	
	public String getStockName()
	{
		return dataset!=null?dataset.getString("stock_name"):"";
	}
}
