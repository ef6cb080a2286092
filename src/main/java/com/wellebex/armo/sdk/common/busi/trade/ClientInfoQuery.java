/*
 * Carries one input, the exchange type, which is written into the dataset's single row. It reads
 * client_id, error_info and fund_account back from the same inherited dataset, returning an empty
 * string when dataset is null, and the constructor fixes the superclass value at 728.
 */
package com.wellebex.armo.sdk.common.busi.trade;

public class ClientInfoQuery extends SubSystemRequest{
	public ClientInfoQuery(){
		super(728);		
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
	    
	    @Override
	    public String getClientId(){
			return dataset != null ? dataset.getString("client_id") : "";
		}
	    
	    @Override
	    public String getErrorInfo(){
			return dataset != null ? dataset.getString("error_info") : "";
		}
	    
	    @Override
	    public String getFundAccount(){
			return dataset != null ? dataset.getString("fund_account") : "";
		}
}
