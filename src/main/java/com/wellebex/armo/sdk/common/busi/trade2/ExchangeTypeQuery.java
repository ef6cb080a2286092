/*
 * Query under id 28525 with a setter and a getter on the same exchange_type column, plus an
 * enable_amount getter; getters return an empty string when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ExchangeTypeQuery extends EntrustRequest {
	public ExchangeTypeQuery(byte[] buffer){
		super(buffer);
		// Set after super(buffer), so 28525 is applied last.
		this.setFunctionId(28525);
	}
	
	public ExchangeTypeQuery(){
		super(28525);
	}
	
	public String getEnableAmount(){
		return dataset!=null?dataset.getString("enable_amount"):"";
	}
	
	public String getExchangeType(){
		return dataset!=null?dataset.getString("exchange_type"):"";
	}
	
	@Override
	public void setExchangeType(String exchange_type){
		if(dataset!=null){
			dataset.addColumn("exchange_type");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("exchange_type", exchange_type);
		}
	}
}
