/*
 * Builds a stock entrust order under the 103/300 pair. It writes stock code, stock account, fund
 * account, exchange type, entrust property and buy/sell kind into the inherited dataset with
 * insertString, and reads the enable amount back. Setters skip the write when no dataset exists,
 * and the getter then returns null. The class is marked deprecated.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/** 
 * 股票委托请求(103 / 300)
 */
@Deprecated
public class StockEntrustRequest2 extends EntrustRequest{
	
	public StockEntrustRequest2(){
		super(103, 300);
	}
	
	/**
	 * Parses raw bytes through the superclass, then sets function id 300.
	 */
	public StockEntrustRequest2(byte[] data){
		super(data);
		setFunctionId(300);
	}
	
	/**
	 * 获取可用数量
	 */
	public String getEnableAmount(){
		if(dataset != null){
			return dataset.getString("enable_amount");
		}
		return null;
	}
	
	/**
	 * 设置股票代码
	 */
	public void setStockCode(String value){
		if(dataset != null){
			dataset.insertString("stock_code", value);
		}
	}
	
	/**
	 * 设置股东账户
	 */
	public void setStockAccount(String value){
		if(dataset != null){
			dataset.insertString("stock_account", value);
		}
	}
	
	/**
	 * 设置资金帐号
	 */
	@Override
	public void setFundAccount(String value){
		// Overrides the inherited setter to write fund_account with insertString.
		if(dataset != null){
			dataset.insertString("fund_account", value);
		}
	}
	
	/**
	 * 设置交易市场
	 */
	public void setExchangeType2(String value){
		// Writes exchange_type under its own method name, so the inherited setExchangeType is left
		// unchanged.
		if(dataset != null){
			dataset.insertString("exchange_type", value);
		}
	}
	
	/**
	 * 设置委托属性
	 */
	public void setEntrustProp(String value){
		if(dataset != null){
			dataset.insertString("entrust_prop", value);
		}
	}
	
	/**
	 * 委托买卖类别
	 */
	public void setEntrustBs(String value){
		if(dataset != null){
			dataset.insertString("entrust_bs", value);
		}
	}
}
