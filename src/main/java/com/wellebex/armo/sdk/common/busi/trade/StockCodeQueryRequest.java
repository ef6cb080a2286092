/*
 * Requests the stock code list as function 403, filtered by exchange type and stock code, and
 * reads fund account from the same dataset.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 取指定交易的股份代码列表(403) 
 */
public class StockCodeQueryRequest extends SubSystemRequest {
	

	
	public StockCodeQueryRequest() {
		super(403);
	}


	/**
	 * 设置 交易类别
	 * @param value String
	 */
	@Override
	public void setExchangeType(String value){
		// Does nothing on a null dataset; appends a row only when the dataset is empty.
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
	 * 获得 资金帐号
	 * @return String
	 */
	@Override
	public String getFundAccount(){
		return dataset!=null?dataset.getString("fund_account"):"";
	}
}
