/*
 * Holds a single input, the exchange type, written into the one dataset row of a request whose
 * superclass is built with 741; a null dataset makes the setter a no-op.
 */
package com.wellebex.armo.sdk.common.busi.trade;

public class ExchangeTypeRequest2 extends SubSystemRequest {

	public ExchangeTypeRequest2(){
		super(741);		
	}	 
	    /**
		* 市场类型
		*/    
	    @Override
	    public void setExchangeType(String value){
			if (dataset != null){
			 dataset.addColumn("exchange_type");
			 if (dataset.getRowCount() == 0 ) dataset.appendRow();
			 dataset.updateString("exchange_type",value);
			}
		}
		
		
}
