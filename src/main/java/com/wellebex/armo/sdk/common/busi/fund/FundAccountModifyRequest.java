/*
 * Builds a request with function id 7414 and reads account fields back from the same dataset. The
 * setters store session, client, branch, fund account and company values in one shared row,
 * appending that row only when the dataset is empty. The getters read fund_account, stock_account
 * and trans_account, returning an empty string when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundAccountModifyRequest extends EntrustRequest
{

	/**
	 * The id 7414 is set after the parent constructor has taken the buffer.
	 */
	public FundAccountModifyRequest(byte[] b)
	{	super(b);
		setFunctionId(7414);
	}

	public FundAccountModifyRequest()
	{	super(7414);
	}

	@Override
	public void setSessionNo(String sessionNo)
	{
		// With a null dataset, this setter and every other one in the class return without storing
		// anything.
		if (dataset !=null){
		dataset.addColumn("SessionNo");
		// Appending only when there are zero rows keeps every field of the request in one row;
		// without this check, each setter would append a row of its own.
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("SessionNo",sessionNo);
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

	/**
	 * Reads the same fund_account column that setFundAccount writes, and returns an empty string
	 * when the dataset is null.
	 */
	@Override
	public String getFundAccount()
	{	return dataset !=null ? dataset.getString("fund_account") : "";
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
	
	public void setFundCompany(String fundCompany)
	{
		if (dataset !=null){
		dataset.addColumn("fund_company");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("fund_company",fundCompany);
		}
	}

	/**
	 * stock_account and trans_account have getters but no setters in this class, so their values
	 * come only from data the dataset already holds.
	 */
	public String getStockAccount()
	{	return dataset !=null ? dataset.getString("stock_account") : "";
	}
	
	public String getTransAccount()
	{	return dataset !=null ? dataset.getString("trans_account") : "";
	}
	
}
