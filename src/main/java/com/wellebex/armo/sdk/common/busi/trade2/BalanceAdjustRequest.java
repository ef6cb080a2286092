/*
 * Collects request fields as string columns in a single row of the inherited dataset, with 511
 * handed to the superclass at construction. Every setter adds its column, creates the row only
 * when the dataset has none, and then writes the value, so setters may run in any order and all
 * fill that one row.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 
 * 用途：余额调整
 * 
 */
public class BalanceAdjustRequest extends EntrustRequest {
	/**
	 * The only constructor; it passes 511 to the superclass and adds nothing else.
	 */
	public BalanceAdjustRequest(){
		super(511);
	}
	
	/**
	 * Writes under the column name SessionNo in that exact casing, unlike the lower snake_case
	 * names used by the other setters, so anything reading the dataset must match that spelling.
	 */
	@Override
	public void setSessionNo(String session_no)
	{
	    // With a null dataset the call returns without storing the value or throwing.
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("SessionNo");
	    	// Appending only on an empty dataset means the first setter creates the row and later
	    	// ones reuse it; updateString needs that row, so this check has to come before it.
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("SessionNo",session_no);
	    }
	}
	
	@Override
	public void setBranchNo(String branch_no)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("branch_no");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("branch_no",branch_no);
	    }
	}
	
	@Override
	public void setClientId(String client_id)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("client_id");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("client_id",client_id);
	    }
	}
	
	@Override
	public void setEntrustSafety(String entrust_safety)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("entrust_safety");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("entrust_safety",entrust_safety);
	    }
	}
	
	@Override
	public void setFundAccount(String fund_account)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("fund_account");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("fund_account",fund_account);
	    }
	}
	
	@Override
	public void setOpEntrustWay(String op_entrust_way)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("op_entrust_way");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("op_entrust_way",op_entrust_way);
	    }
	}
	
	@Override
	public void setOpStation(String op_station)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("op_station");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("op_station",op_station);
	    }
	}
	
	@Override
	public void setPassword(String password)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("password");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("password",password);
	    }
	}
	
	
	/**
	 * The method does no parsing of its own: a balance such as "100.50" is passed on to
	 * updateString as that text.
	 */
	public void setReserveBalance(String reserve_balance)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("reserve_balance");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("reserve_balance",reserve_balance);
	    }
	}
	public void setStockCode(String stock_code)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("stock_code");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("stock_code",stock_code);
	    }
	}
	public void setValidDate(String valid_date)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("valid_date");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("valid_date",valid_date);
	    }
	}
}
