/*
 * Builds a fund-share transfer request under id 7476, created fresh or from a byte buffer, by
 * writing account, fund and station fields into the dataset. The setters share one pattern: add
 * the named column, append a row only when the dataset has none, then store the string. All fields
 * therefore end up in one row. The class declares no getters, and every setter ignores its value
 * when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 基金份额转托管
 * 
 *
 */
public class FundShareTransfer extends EntrustRequest {

	public FundShareTransfer(byte[] buffer) {
		super(buffer);
		// Applied after super(buffer), so the request carries 7476 whatever the buffer set.
		setFunctionId(7476);
	}
	
	public FundShareTransfer() {
		super(7476);
	}
	
	@Override
	public void setSessionNo(String SessionNo) {
		// Example: setSessionNo("a") then setFundCode("b") on an empty dataset; the first call
		// adds SessionNo and appends a row, and the second adds fund_code, sees rowCount 1 and
		// writes b into the same row.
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
		// fund_code and fund_company are separate columns; nothing here checks that they agree.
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
		// The only null check is on dataset itself, not on the value, so a null trans_account is
		// passed straight to updateString.
		if(dataset!=null) {		
			dataset.addColumn("trans_account");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("trans_account" , trans_account);
		}
	}
}
