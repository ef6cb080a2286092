/*
 * Deprecated query built with super(103,301), or from a buffer under id 301, that reads
 * enable_amount.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

@Deprecated
public class LegacyEnableAmountQuery extends EntrustRequest {
	public LegacyEnableAmountQuery(){
		super(103,301);
	}
	
	public LegacyEnableAmountQuery(byte[] buffer) {
		super(buffer);
		this.setFunctionId(301);
	}
	
	public String getEnableAmount(){
		// Unlike the other getters here, this returns null, not an empty string, when dataset is
		// null.
		return dataset!=null?dataset.getString("enable_amount"):null;
	}
	
	@Override
	public void setFundAccount(String fund_account){
		if(dataset!=null){
			// Uses a single insertString call instead of the addColumn, appendRow and updateString
			// steps the other setters take.
			dataset.insertString("fund_account",fund_account);
		}
	}
}
