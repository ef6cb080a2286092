/*
 * Queries by exchange type and stock code as function 716, reading back only error info; no
 * constructor takes received bytes.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 品种帐号查询(716)
 */
public class ExchangeStockRequest extends SubSystemRequest {
		
	public ExchangeStockRequest() {
		super(716);
	}

	/**
	 * 设置 交易类别
	 * @param value String
	 */
	@Override
	public void setExchangeType(String value){
		// A null dataset makes this a no-op; the row is appended only if the dataset is still
		// empty.
		if(dataset==null)return;
		dataset.addColumn("exchange_type");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("exchange_type", value);
	}
	
	
	/**
	 * 设置 证券代码
	 * @param value String
	 */
	public void setStockCode(String value){
		if(dataset==null)return;
		dataset.addColumn("stock_code");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("stock_code", value);
	}
	

	
	/**
	 * 获得 错误信息
	 * @return String
	 */
	@Override
	public String getErrorInfo(){
		return dataset!=null?dataset.getString("error_info"):"";
	}
}
