package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 委托可用查询(701)
 */
public class EntrustEnableQueryRequest extends SubSystemRequest {
	
	
	/**
	 * The function id 701 is set after the source bytes are loaded, overriding any id they
	 * carried.
	 */
	public EntrustEnableQueryRequest(byte[] source) {
		super(source);
		setFunctionId(701);
	}
	
	public EntrustEnableQueryRequest() {
		super(701);
	}
	
	/**
	 * 设置委托属性 
	 * @param value String
	 */
	public void setEntrustProp(String value){
		// Like every setter here, this does nothing without a dataset. Otherwise it fills the one
		// shared row, creating it only when none exists.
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
		// Quantities are returned as raw strings. Parse them at the caller, and treat "" as no
		// dataset rather than zero.
		return dataset!=null?dataset.getString("enable_amount"):"";
	}
	
	/**
	 * 获得 可回转数量
	 * @return String
	 */
	public String getEnableReturnAmount(){
		return dataset!=null?dataset.getString("enable_return_amount"):"";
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
	 * 获得 资金帐号
	 * @return String
	 */
	@Override
	public String getFundAccount(){
		return dataset!=null?dataset.getString("fund_account"):"";
	}

}
