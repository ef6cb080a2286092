/*
 * Builds a request under id 7471 that sets Ofcash balance, status and a pause expiry date together
 * with account, fund and login fields. It can be made fresh or from a byte buffer; in the buffer
 * case, setFunctionId(7471) runs after the superclass has read the buffer. Every setter follows
 * one pattern: add the column, append a row only if the dataset has none, then write the string,
 * so all fields share a single row. When dataset is null the setters do nothing, and the class
 * declares no getters for reading a reply.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 基金现金管理暂停
 *
 *
 */
public class OfcashPauseRequest extends EntrustRequest {
	
	public OfcashPauseRequest(byte[] buffer) {
		super(buffer);
		// Called after super(buffer), so 7471 replaces any id the buffer supplied.
		setFunctionId(7471);
	}
	
	public OfcashPauseRequest() {
		super(7471);
	}
    
	@Override
	public void setSessionNo(String SessionNo) {
		// Example: on an empty dataset this call appends the only row; later setters such as
		// setFundCode see rowCount 1 and fill that same row.
		if(dataset!=null) {		
			dataset.addColumn("SessionNo");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("SessionNo" , SessionNo);
		}
	}
	
	@Override
	public void setBranchNo(String branch_no) {
		if(dataset!=null) {		
			dataset.addColumn("branch_no");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("branch_no" , branch_no);
		}
	}
	
	@Override
	public void setClientId(String client_id) {
		if(dataset!=null) {		
			dataset.addColumn("client_id");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("client_id" , client_id);
		}
	}
	
	@Override
	public void setEntrustSafety(String entrust_safety) {
		if(dataset!=null) {		
			dataset.addColumn("entrust_safety");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_safety" , entrust_safety);
		}
	}
	
	@Override
	public void setExchangeType(String exchange_type) {
		if(dataset!=null) {		
			dataset.addColumn("exchange_type");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("exchange_type" , exchange_type);
		}
	}
	
	@Override
	public void setFundAccount(String fund_account) {
		if(dataset!=null) {		
			dataset.addColumn("fund_account");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("fund_account" , fund_account);
		}
	}
	
	public void setFundCode(String fund_code) {
		if(dataset!=null) {		
			dataset.addColumn("fund_code");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("fund_code" , fund_code);
		}
	}
	
	public void setFundCompany(String fund_company) {
		if(dataset!=null) {		
			dataset.addColumn("fund_company");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("fund_company" , fund_company);
		}
	}
	
	public void setOfcashBalance(String ofcash_balance) {
		// ofcash_balance stays a String, so the amount is stored exactly as the caller formatted
		// it, with no numeric check.
		if(dataset!=null) {		
			dataset.addColumn("ofcash_balance");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("ofcash_balance" , ofcash_balance);
		}
	}
	
	public void setOfcashStatus(String ofcash_status) {
		// ofcash_status is written without validation; which values are accepted is not decided in
		// this class.
		if(dataset!=null) {		
			dataset.addColumn("ofcash_status");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("ofcash_status" , ofcash_status);
		}
	}
	
	@Override
	public void setOpEntrustWay(String op_entrust_way) {
		if(dataset!=null) {		
			dataset.addColumn("op_entrust_way");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("op_entrust_way" , op_entrust_way);
		}
	}
	
	@Override
	public void setOpStation(String op_station) {
		if(dataset!=null) {		
			dataset.addColumn("op_station");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("op_station" , op_station);
		}
	}
	
	@Override
	public void setPassword(String password) {
		if(dataset!=null) {		
			dataset.addColumn("password");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("password" , password);
		}
	}
	
	public void setPauseExpiryDate(String pause_expiry_date) {
		// pause_expiry_date is a plain string; neither its format nor its relation to the current
		// date is checked before it is stored.
		if(dataset!=null) {		
			dataset.addColumn("pause_expiry_date");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("pause_expiry_date" , pause_expiry_date);
		}
	}
	
	public void setStockAccount(String stock_account) {
		if(dataset!=null) {		
			dataset.addColumn("stock_account");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("stock_account" , stock_account);
		}
	}
	
	public void setTransAccount(String trans_account) {
		if(dataset!=null) {		
			dataset.addColumn("trans_account");
			// As in every setter here, a row is appended only when getRowCount is 0, so calling
			// the setters in any order still yields one row.
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("trans_account" , trans_account);
		}
	}
}
