/*
 * Request for function id 28431 that fills component, amount, date, ETF type, market, account,
 * security code and entrust number into the inherited dataset and reads error_info back. It has
 * only a no-argument constructor, so it is always built empty and filled through the setters.
 * Every setter follows the same steps: declare the column, append a row only if there are none,
 * write the value. All of the fields therefore land in the one row created by the first setter
 * call. Without a dataset, every setter does nothing.
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 成份股明细请求
 */
public class EtfComponentRequest extends EntrustRequest {

	/**
	 * 成份股明细请求
	 */
	public EtfComponentRequest()
	{		
		super(28431);
	}

	/**
	 * 成份代码
	 */	
	public void setComponentCode(String componentCode)
	{
		if(dataset!=null)
		{
			dataset.addColumn("component_code");
			// For example, setComponentCode then setStockCode on an empty dataset: the first
			// appends the row, and the second sees a count of 1 and reuses it.
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("component_code", componentCode);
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
		if(dataset!=null)
		{
			// The entrust number is stored as a string, exactly as passed.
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
		// Returns "" only when the dataset is null; otherwise error_info is returned as stored.
		return dataset!=null?dataset.getString("error_info"):"";
	}
}
