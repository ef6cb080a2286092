/*
 * Builds a fund-balance query under id 405, either fresh or from a byte buffer, and reads the
 * balance figures back from the dataset. The setters write identity and login fields plus
 * money_type into one row, each adding its column and appending a row only when none exists. The
 * getters return each balance column as a string, or an empty string when dataset is null; none of
 * them parses or sums the figures.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 资金余额查询
 *
 *
 */
public class FundBalanceQuery extends EntrustRequest {
	
	public FundBalanceQuery(byte[] buffer) {
		super(buffer);		
		// Set after super(buffer), so 405 is the last id applied.
		setFunctionId(405);		
	}
	
	public FundBalanceQuery() {
		super(405);		
	}
    
	@Override
	public void setSessionNo(String SessionNo) {
		// Example: the first setter on an empty dataset appends the row; setBranchNo afterwards
		// sees rowCount 1 and writes into that row, so all fields share it. The column is
		// SessionNo, not session_no.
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
	
	/**
	 * 获得货币代码 类型: string
	 */
	public String getMoneyType() {
		// The getter and setter share the money_type column, so this reads back whatever was last
		// stored there.
		return dataset!=null?dataset.getString("money_type"):"";
	}
	/**
	 * 设置货币代码 类型: string
	 */
	public void setMoneyType(String  value) {
		if(dataset!=null) {		
			dataset.addColumn("money_type");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("money_type" , value);
		}
	}

	
	/**
	 * 获得资产值 类型: string
	 */
	public String getAssetBalance() {
		// All balance values stay strings; a caller must parse them before doing any arithmetic.
		return dataset!=null?dataset.getString("asset_balance"):"";
	}
	/**
	 * 获得当前现金 类型: string
	 */
	public String getCurrentBalance() {
		return dataset!=null?dataset.getString("current_balance"):"";
	}
	/**
	 * 获得可用资金 类型: string
	 */
	public String getEnableBalance() {
		return dataset!=null?dataset.getString("enable_balance"):"";
	}
	/**
	 * 获得可取资金 类型: string
	 */
	public String getFetchBalance() {
		return dataset!=null?dataset.getString("fetch_balance"):"";
	}
	/**
	 * 获得资金余额 类型: string
	 */
	public String getFundBalance() {
		return dataset!=null?dataset.getString("fund_balance"):"";
	}
	/**
	 * 获得证券市值 类型: string
	 */
	public String getMarketValue() {
		return dataset!=null?dataset.getString("market_value"):"";
	}
}
