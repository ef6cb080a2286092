/*
 * Sends function 727 carrying only an exchange type, written through the inherited dataset; no
 * reply getters are declared here.
 */
package com.wellebex.armo.sdk.common.busi.trade;

/**
 * 市场编号查询
 */
public class ExchangeTypeRequest extends SubSystemRequest {
	
	public ExchangeTypeRequest() {
		super(727);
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
}
