package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 融资委托(703)
 */
public class DebitEntrustRequest extends SubSystemRequest {
	

	
	/**
	 * The function id 703 is set after the source bytes are loaded, overriding any id they
	 * carried.
	 */
	public DebitEntrustRequest(byte[] source) {
		super(source);
		setFunctionId(703);
	}
	
	public DebitEntrustRequest() {
		super(703);
	}
	
	
	/**
	 * 设置 融资来源
	 * @param value String
	 */
	public void setDebitSource(String value){
		// The column is debit_source, the same name the 702 request uses. Only the function id
		// tells the two requests apart.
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
		// The price is passed on as text unchanged. Format and range are left to the caller.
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
		// Returned as a string. "" means there is no dataset, not zero.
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
	
}
