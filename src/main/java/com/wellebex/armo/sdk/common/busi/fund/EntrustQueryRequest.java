/*
 * Prepares a request with function id 7404 whose fields, such as entrust_no and the account and
 * session values, are stored as strings in the inherited dataset. Every setter follows the same
 * steps: add the column, ensure one row exists, then update the value. Each setter is skipped
 * entirely when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustQueryRequest extends EntrustRequest
{


	/**
	 * super(b) runs first; setFunctionId follows, so the id 7404 is set after the parent has
	 * processed the buffer.
	 */
	public EntrustQueryRequest(byte[] b)
	{	super(b);
		setFunctionId(7404);
	}

	public EntrustQueryRequest()
	{	super(7404);
	}

	@Override
	public void setSessionNo(String sessionNo)
	{
		if (dataset !=null){
		// Column names are passed exactly as given, so this one is SessionNo, written in a
		// different style from the underscored names of the other columns.
		dataset.addColumn("SessionNo");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("SessionNo",sessionNo);
		}
	}
	@Override
	public void setBranchNo(String branchNo)
	{
		if (dataset !=null){
		dataset.addColumn("branch_no");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("branch_no",branchNo);
		}
	}
	@Override
	public void setClientId(String clientId)
	{
		if (dataset !=null){
		dataset.addColumn("client_id");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("client_id",clientId);
		}
	}
	public void setEntrustNo(String entrustNo)
	{
		if (dataset !=null){
		// setEntrustNo is the only setter here without @Override. Like the overridden ones, it
		// writes into the single shared row.
		dataset.addColumn("entrust_no");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("entrust_no",entrustNo);
		}
	}
	@Override
	public void setEntrustSafety(String entrustSafety)
	{
		if (dataset !=null){
		dataset.addColumn("entrust_safety");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("entrust_safety",entrustSafety);
		}
	}
	@Override
	public void setFundAccount(String fundAccount)
	{
		if (dataset !=null){
		dataset.addColumn("fund_account");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("fund_account",fundAccount);
		}
	}
	@Override
	public void setOpEntrustWay(String opEntrustWay)
	{
		if (dataset !=null){
		dataset.addColumn("op_entrust_way");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("op_entrust_way",opEntrustWay);
		}
	}
	@Override
	public void setOpStation(String opStation)
	{
		if (dataset !=null){
		dataset.addColumn("op_station");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("op_station",opStation);
		}
	}
	@Override
	public void setPassword(String password)
	{
		if (dataset !=null){
		dataset.addColumn("password");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("password",password);
		}
	}

	/**
	 * Returns error_info from the dataset, or an empty string when no dataset exists.
	 */
	@Override
	public String getErrorInfo()
	{	return dataset !=null ? dataset.getString("error_info") : "";
	}

}
