/*
 * Request under function id 28528 carrying an entrust number, market and security code in the
 * inherited dataset; each setter declares its column, appends a row only if none exists and writes
 * the value, or does nothing when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 委托撤销请求
 */
public class EntrustCancelRequest extends EntrustRequest {

	/**
	 * 委托撤销请求
	 */
	public EntrustCancelRequest()
	{		
		super(28528);
	}

	/**
	 * 委托编号
	 */	
	public void setEntrustNo(String entrustNo)
	{
		if(dataset!=null)
		{
			dataset.addColumn("entrust_no");
			// Whichever setter runs first on an empty dataset creates the one row that the others
			// then update.
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_no", entrustNo);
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
