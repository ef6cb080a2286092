/*
 * Request for function id 28430 that fills amount, date, ETF type, market, account, security code
 * and entrust number into the inherited dataset and reads error_info back. Only a no-argument
 * constructor exists, passing the id to the parent. Each setter declares its column, appends a row
 * only when the dataset is empty, then writes, so one row carries all fields regardless of call
 * order. A null dataset turns every setter into a no-op.
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * ETF委托查询请求
 */
public class EtfEntrustQueryRequest extends EntrustRequest {

	/**
	 * ETF委托查询请求
	 */
	public EtfEntrustQueryRequest()
	{		
		super(28430);
	}

	/**
	 * 委托数量
	 */	
	public void setEntrustAmount(String entrustAmount)
	{
		if(dataset!=null)
		{
			dataset.addColumn("entrust_amount");
			// The row check makes the first setter called, whichever it is, the one that creates
			// the row.
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_amount", entrustAmount);
		}
	}

	/**
	 * 委托日期
	 */	
	public void setEntrustDate(String entrustDate)
	{
		if(dataset!=null)
		{
			dataset.addColumn("entrust_date");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_date", entrustDate);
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
	 * 委托编号
	 */	
	public void setEntrustNo(String entrustNo)
	{
		// Overwrites any earlier entrust_no value in the row instead of adding a second row.
		if(dataset!=null)
		{
			dataset.addColumn("entrust_no");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_no", entrustNo);
		}
	}

	/**
	 * 错误信息
	 */	
	@Override
	public String getErrorInfo()
	{
		// Gives "" when there is no dataset; otherwise error_info is passed through as stored.
		return dataset!=null?dataset.getString("error_info"):"";
	}
}
