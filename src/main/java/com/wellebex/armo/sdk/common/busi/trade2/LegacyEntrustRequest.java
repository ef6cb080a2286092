/*
 * Deprecated order request that hands 103 and 302 to the superclass and reads fund_account and
 * entrust_no from the dataset.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

@Deprecated
public class LegacyEntrustRequest extends EntrustRequest {
	
	
	/**
	 * 初始化对象
	 */
	public LegacyEntrustRequest(){
		super(103,302);
	}
	
	public LegacyEntrustRequest(byte[] buffer)
	{
		super(buffer);
		this.setFunctionId(302);
	}

	/**
	 * Gives null, not "", for a null dataset.
	 */
	@Override
	public String getFundAccount() {
		return (this.dataset != null) ? dataset.getString("fund_account") : null;
	}

	public String getEntrustNo() {
		return (this.dataset != null) ? dataset.getString("entrust_no") : null;
	}

	/**
	 * Writes through a single insertString call, without the column and row steps the other
	 * setters use.
	 */
	@Override
	public void setFundAccount(String fund_account) {
		if (this.dataset != null) {
			dataset.insertString("fund_account", fund_account);
		}
	}
}
