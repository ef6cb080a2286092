/*
 * Builds a client-rights request for function 207 whose fields are written as string columns into
 * one row of the inherited dataset, and exposes error_info read back from it. Each setter adds its
 * column, appends a row only if none exists, then writes; with a null dataset it stores nothing.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 获取客户权限
 */
public class ClientRightsRequest extends EntrustRequest {
	
	/**
	 * Sets function id 207 after handing the buffer to the superclass, matching the number the
	 * no-argument constructor passes to super(int).
	 */
	public ClientRightsRequest(byte[] buffer)
	{
		    super(buffer);
		    this.setFunctionId(207);
	}
	public ClientRightsRequest()
	{
		    super(207);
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
	 * Written as a single string into client_rights, sharing the one row with the account and
	 * operator fields.
	 */
	public void setClientRights(String client_rights)
	{
	    if(this.dataset!=null)
	    {
	    	dataset.addColumn("client_rights");
	    	if(dataset.getRowCount() == 0){
	    		dataset.appendRow();
	    	}
	        dataset.updateString("client_rights",client_rights);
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
	 * Yields "" rather than null when the dataset is null.
	 */
	@Override
	public String getErrorInfo()
	{
	       return this.dataset == null ? "" : dataset.getString("error_info");
	}
}
