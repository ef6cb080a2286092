/*
 * Builds the function 722 query for return amounts: setters write query type, exchange type, stock
 * account and stock code into the inherited dataset, and getters read client id, fund account,
 * error info and the payback and transfer return amounts from it.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 返回金额查询  (722)
 */

public class ReturnAmountQueryRequest extends SubSystemRequest {
	
	/**
	 * Parses the source bytes through the parent, then overwrites the function number with 722.
	 */
	public ReturnAmountQueryRequest(byte[] source) {
		super(source);
		setFunctionId(722);
	}

	public ReturnAmountQueryRequest() {
		super(722);
	}

	/**
	 * 设置 查询类别
	 * @param value String
	 */
	public void setQueryType(String value){
		// Silently ignored when no dataset exists; appending a row only on an empty dataset keeps
		// all fields in one row.
		if(dataset==null)return;
		dataset.addColumn("query_type");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("query_type", value);
	}
	
	/**
	 * 设置 交易类别
	 * @param value String
	 */
	@Override
	public void setExchangeType(String value){
		if(dataset==null)return;
		dataset.addColumn("exchange_type");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("exchange_type", value);
	}
	
	/**
	 * 设置 股东代码
	 * @param value String
	 */
	public void setStockAccount(String value){
		if(dataset==null)return;
		dataset.addColumn("stock_account");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("stock_account", value);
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
	 * 获得 客户代码
	 * */
	@Override
	public String getClientId(){
		return dataset!=null?dataset.getString("client_id"):"";
	}
	
	
	/**
	 * 获得错误信息
	 * */
	@Override
	public String getErrorInfo(){
		return dataset!=null?dataset.getString("error_info"):"";
	}
	
	
	/**
	 * 获得 资金帐号
	 * */
	@Override
	public String getFundAccount(){
		return dataset!=null?dataset.getString("fund_account"):"";
	}
	
	
	/**
	 * 获得 还款返回金额
	 * */
	public String getPaybackReturnAmount(){
		// Amounts come back as strings exactly as stored; a null dataset gives an empty string,
		// not zero.
		return dataset!=null?dataset.getString("payback_return_amount"):"";
	}
	
	/**
	 * 获得 调拨返回金额
	 * */
	public String getTransferReturnAmount(){
		return dataset!=null?dataset.getString("transfer_return_amount"):"";
	}
	
	
}
