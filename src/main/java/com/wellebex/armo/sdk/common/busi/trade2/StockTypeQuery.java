/*
 * Queries the type of a stock: setters put the exchange type and stock code into one dataset row,
 * and getters read stock_type and sub_stock_type, returning null when no dataset exists.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class StockTypeQuery extends EntrustRequest{
	
	/**
	 * Unlike the other byte-array constructors beside it, this one sets no function id after
	 * parsing.
	 */
	public StockTypeQuery(byte[] data){
		super(data);
	}
	
	/**
	 * Uses function 105 when no ids are given.
	 */
	public StockTypeQuery(){
		super(105);
	}
	
	/**
	 * Lets the caller choose both the system number and the function id.
	 */
	public StockTypeQuery(int systemNo, int functionId) {
		super(systemNo, functionId);
	}

	/**
	 * 设置交易市场
	 */
	@Override
	public void setExchangeType(String value){
		if (dataset != null) {
			dataset.addColumn("exchange_type");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("exchange_type", value);
		}
	}
	
	/**
	 * 设置股票代码
	 */
	public void setStockCode(String value){
		if (dataset != null) {
			dataset.addColumn("stock_code");
			if( dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("stock_code", value);
		}
		
	}
	
	/**
	 * 服务器返回的股票类别
	 */
	public String getStockType(){
		if (dataset != null) {
			return dataset.getString("stock_type");
		}
		return null;
	}
	
	/**
	 * 服务器返回股票的子类别信息
	 */
	public String getSubStockType(){
		if (dataset != null) {
			return dataset.getString("sub_stock_type");
		}
		return null;
	}

}
