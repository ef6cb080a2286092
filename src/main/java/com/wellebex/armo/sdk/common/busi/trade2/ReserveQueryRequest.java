/*
 * Builds a reserve query for function 513, writing session, account and operator fields into one
 * row of the inherited dataset and reading client_id, reserve_balance, stock_code and valid_date
 * back from it. Setters add their column, append a row only when the dataset is empty, then write;
 * getters return "" when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ReserveQueryRequest extends EntrustRequest {
	
	/**
	 * Sets function id 513 after the superclass consumes the buffer, the number the no-argument
	 * constructor passes to super(int).
	 */
	public ReserveQueryRequest(byte[] buffer)
	{
		    super(buffer);
		    this.setFunctionId(513);
	}
	public ReserveQueryRequest()
	{
		    super(513);
	}
	
	/**
	 * Writes under SessionNo in that casing, not snake_case like the other columns.
	 */
	@Override
	public void setSessionNo(String session_no)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("SessionNo");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("SessionNo",session_no);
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
	/**
	 * Reads back the client_id column that setClientId writes, or "" when there is no dataset.
	 */
	@Override
	public String getClientId()
	{
	       return this.dataset == null ? "" : dataset.getString("client_id");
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
	
	/**
	 * No setter in this class writes reserve_balance, so this returns whatever the dataset already
	 * holds under that name, or "" with no dataset.
	 */
	public String getReserveBalance()
	{
	       return this.dataset == null ? "" : dataset.getString("reserve_balance");
	}
	
	public String getStockCode()
	{
	       return this.dataset == null ? "" : dataset.getString("stock_code");
	}
	
	/**
	 * Returns valid_date as stored text, with no date parsing here.
	 */
	public String getValidDate()
	{
	       return this.dataset == null ? "" : dataset.getString("valid_date");
	}
}
