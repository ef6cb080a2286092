/*
 * Builds a bank-securities transfer request for the 103/502 pair. Its setters store currency, fund
 * password, bank password, bank code and bank account in the inherited dataset using insertString.
 * The class is marked deprecated.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/** 
 * 银证转账委托(103 / 502)
 * 
 */
@Deprecated
public class BankTransferRequest2 extends EntrustRequest{
	
	
	public BankTransferRequest2(){
		super(103, 502);
	}

	/**
	 * 设置币种
	 */
	public void setMoneyType(String value){
		// Nothing is stored when no dataset exists.
		if(dataset != null){
			dataset.insertString("money_type", value);
		}
	}
	
	/**
	 * 设置资金密码
	 */
	public void setFundPassword(String value) {
		
		dataset.insertString("fund_password", value);
	}

	/**
	 * 设置银行密码
	 */
	public void setBankPassword(String value) {
		
		dataset.insertString("bank_password", value);
	}
	
	/**
	 * 设置银行编码
	 */
	public void setBankNo(String value){
		
		dataset.insertString("bank_no", value);
	}
	
	/**
	 * 设置银行账户
	 */
	public void setBankAccount(String value){
		
		dataset.insertString("bank_account", value);
	}

}
