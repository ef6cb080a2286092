/*
 * Queries stock and fund codes under the 103/403 pair. Setters put the stock code and request
 * count into the inherited dataset with insertString. Getters read back the stock code, stock
 * account, fund account and enable amount, and return null when there is no dataset. The class is
 * marked deprecated.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/** 
 * 股东资金代码查询 (103 / 403)
 */
@Deprecated
public class StockAvailableQuery extends EntrustRequest{
	
	public StockAvailableQuery(){
		super(103, 403);
	}
	
	/**
	 * Parses raw bytes through the superclass, then sets function id 403.
	 */
	public StockAvailableQuery(byte[] data){
		super(data);
		setFunctionId(403);
	}
	
	/**
	 * 获取股票代码
	 */
	public String getStockCode(){
		if(dataset != null){
			return dataset.getString("stock_code");
		}
		return null;
	}
	
	/**
	 * 获取股东代码
	 */
	public String getStockAccount(){
		if(dataset != null){
			return dataset.getString("stock_account");
		}
		return null;
	}
	
	/**
	 * 获取资金账号
	 */
	@Override
	public String getFundAccount(){
		if(dataset != null){
			return dataset.getString("fund_account");
		}
		return null;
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
	 * 设置请求数量
	 */
	public void setRequestNum(String value){
		// request_num is passed as a string, with no count check.
		if(dataset != null){
			dataset.insertString("request_num", value);
		}
	}
}
