/*
 * Carries batch and account fields for function 262 as string columns in one dataset row, and
 * reads error columns back from that same dataset. It can be built empty or from a byte buffer
 * given to the superclass; setters add a column, create the row if the dataset is empty and then
 * write, while getters return "" whenever the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class BatchInfoRequest2 extends EntrustRequest {
	
	/**
	 * The buffer is handed to the superclass first, then the function id is set explicitly to 262,
	 * the number the no-argument constructor passes to super(int).
	 */
	public BatchInfoRequest2(byte[] buffer)
	{
		    super(buffer);
		    this.setFunctionId(262);
	}
	public BatchInfoRequest2()
	{
		    super(262);
	}
	
	/**
	 * Uses SessionNo in camel case as the column name, unlike the snake_case columns beside it.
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
	
	/**
	 * The batch_info value goes into the same single row as the other fields; like every setter
	 * here it does nothing when the dataset is null.
	 */
	public void setBatchInfo(String batch_info)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("batch_info");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("batch_info",batch_info);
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
	 * Returns an empty string, not null, when there is no dataset, so callers can test the result
	 * without a null check; otherwise the result is whatever getString yields for error_code.
	 */
	public String getErrorCode()
	{
	       return this.dataset == null ? "" : dataset.getString("error_code");
	}
	@Override
	public String getErrorInfo()
	{
	       return this.dataset == null ? "" : dataset.getString("error_info");
	}
	/**
	 * Reads the plain "error_no" column; empty when there is no dataset.
	 */
	public String getErrorNoOrEmpty()
	{
	       return this.dataset == null ? "" : dataset.getString("error_no");
	}
	/**
	 * Same null rule as the other error getters, reading the error_result column.
	 */
	public String getErrorResult()
	{
	       return this.dataset == null ? "" : dataset.getString("error_result");
	}
}
