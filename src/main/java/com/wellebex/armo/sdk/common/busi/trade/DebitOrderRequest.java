package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 融券委托(702)
 */

public class DebitOrderRequest extends SubSystemRequest {
	
	

	/**
	 * The function id 702 is set after the source bytes are loaded, overriding any id they
	 * carried.
	 */
	public DebitOrderRequest(byte[] source) {
		super(source);
		setFunctionId(702);
	}
	
	public DebitOrderRequest() {
		super(702);
	}
	
	
	/**
	 * 设置 融券来源
	 * @param value String
	 */
	public void setDebitSource(String value){
		// Uses the same column name, debit_source, as the 703 request. Only the function id
		// distinguishes the two.
		if(dataset==null)return;
		dataset.addColumn("debit_source");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("debit_source", value);
	}
	
	/**
	 * 设置 委托价格
	 * @param value String
	 */
	public void setEntrustPrice(String value){
		if(dataset==null)return;
		dataset.addColumn("entrust_price");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("entrust_price", value);
	}
	
	/**
	 * 设置 委托属性 
	 * @param value String
	 */
	public void setEntrustProp(String value){
		if(dataset==null)return;
		dataset.addColumn("entrust_prop");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("entrust_prop", value);
	}
	
	
	/**
	 * 设置 委托类别 
	 * @param value String
	 */
	public void setEntrustType(String value){
		// Among these requests, only this one sets entrust_type. The 703 request has no such
		// setter.
		if(dataset==null)return;
		dataset.addColumn("entrust_type");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("entrust_type", value);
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
	 * 获得 可用数量
	 * @return String
	 */
	public String getEnableAmount(){
		// Returned as text. "" means there is no dataset, not zero.
		return dataset!=null?dataset.getString("enable_amount"):"";
	}
	
	/**
	 * 获得 错误信息
	 * @return String
	 */
	@Override
	public String getErrorInfo(){
		return dataset!=null?dataset.getString("error_info"):"";
	}

	
	/**
	 * 获得 错误号码
	 * @return String
	 */
	public String getErrorNumber(){
		// Reads the error_no column. "" may mean there is no dataset rather than no error.
		return dataset!=null?dataset.getString("error_no"):"";
	}
}
