/*
 * Builds the request for function id 28526, which carries an entrust amount in money,
 * entrust_balance, together with market, account and security code in the inherited dataset. The
 * byte-array constructor parses through the parent and then sets 28526. The no-argument
 * constructor passes the id straight up. Each setter is a no-op without a dataset.
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * ETF金额委托请求
 */
public class EtfBalanceRequest extends EntrustRequest {

	/**
	 * ETF金额委托请求
	 * @param bytes 数据包
	 */
	public EtfBalanceRequest(byte[] bytes)
	{		
		super(bytes);
		// Runs after the parent has consumed the bytes, so the final id is 28526.
		setFunctionId(28526);
	}

	/**
	 *  ETF金额委托请求
	 */
	public EtfBalanceRequest()
	{
		super(28526);
	}

	/**
	 * 委托金额
	 */	
	public void setEntrustBalance(String entrustBalance)
	{
		if(dataset!=null)
		{
			dataset.addColumn("entrust_balance");
			// The balance goes in as a string with no numeric check. The row is appended only when
			// the dataset is empty, so all fields share one row.
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_balance", entrustBalance);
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
