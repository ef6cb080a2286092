/*
 * Fills a request whose fields are string columns in one row of the inherited dataset, handing
 * 28412 to the superclass when constructed. Its setters write the same column names in the same
 * way as the balance adjustment request, so the code of the two classes differs only in that
 * number; a null dataset turns each setter into a no-op.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 
 * 用途：余额调整修改请求
 */
public class BalanceUpdateRequest extends EntrustRequest {
	/**
	 * Passes 28412 to the superclass and does nothing more.
	 */
	public BalanceUpdateRequest(){
		super(28412);
	}
	
	/**
	 * The column is named SessionNo, not session_no, so this casing must be kept when the value is
	 * read back.
	 */
	@Override
	public void setSessionNo(String session_no)
	{
	    // Skips the whole write, without any error, when the inherited dataset is null.
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("SessionNo");
	    	// addColumn runs on each call, but a row is appended only while the row count is zero,
	    	// so calling several setters, or the same one twice, appends at most one row and the
	    	// later call writes into that same row.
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
	 * This setter and the ones for stock_code and valid_date take strings, so numbers and dates
	 * must already be formatted as text by the caller.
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
