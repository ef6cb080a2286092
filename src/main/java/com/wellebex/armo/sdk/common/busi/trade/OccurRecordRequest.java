/*
 * Builds the function 708 query: setters write exchange type, occur amount, seat number, serial
 * number, stock account and stock code into the inherited dataset, and getters read entrust number
 * and error info from it, returning an empty string when no dataset exists.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 发生记录查询(708) 
 */
public class OccurRecordRequest extends SubSystemRequest {
	
	
	/**
	 * The parsed bytes are passed up first and the function number is then forced to 708, so
	 * whatever number the source carried is replaced.
	 */
	public OccurRecordRequest(byte[] source) {
		super(source);
		setFunctionId(708);
	}
	
	public OccurRecordRequest() {
		super(708);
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
	 * 设置 发生数量
	 * @param value String
	 */
	public void setOccurAmount(String value){
		// Each setter follows one pattern: skip silently on a null dataset, add the column, append
		// a row only if none exists, then write the string unchanged with no format checks.
		if(dataset==null)return;
		dataset.addColumn("occur_amount");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("occur_amount", value);
	}
	
	/**
	 * 设置 席位代码
	 * @param value String
	 */
	public void setSeatNo(String value){
		if(dataset==null)return;
		dataset.addColumn("seat_no");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("seat_no", value);
	}
	
	/**
	 * 设置 流水号
	 * @param value String
	 */
	public void setSerialNo(String value){
		if(dataset==null)return;
		dataset.addColumn("serial_no");
		if(dataset.getRowCount()==0)dataset.appendRow();
		dataset.updateString("serial_no", value);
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
	 * 获得委托编号
	 * @return String
	 */
	public String getEntrustNo(){
		return dataset!=null?dataset.getString("entrust_no"):"";
	}
	/**
	 * 获得错误信息
	 * @return String
	 */
	@Override
	public String getErrorInfo(){
		return dataset!=null?dataset.getString("error_info"):"";
	}
}
