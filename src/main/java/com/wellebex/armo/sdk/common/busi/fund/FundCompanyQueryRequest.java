/*
 * Builds a request with function id 7417 and reads fund company details back. Each setter puts one
 * string field into a single dataset row, creating the column first and, if the dataset is empty,
 * the row as well. Two getters return fund_company and exchange_name, or an empty string when
 * there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <基金公司查询>
 *
 */
 public class FundCompanyQueryRequest extends EntrustRequest
{


	/**
	 * The parent processes the buffer first, and the function id 7417 is then set.
	 */
	public FundCompanyQueryRequest(byte[] b)
	{	super(b);
		setFunctionId(7417);
	}

	public FundCompanyQueryRequest()
	{	super(7417);
	}

	@Override
	public void setSessionNo(String sessionNo)
	{
		// When the dataset is null, the session value is discarded without any error.
		if (dataset !=null){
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
		// The row is appended only when the row count is zero, so calling the setters in any order
		// yields one row holding all fields.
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
	 * Returns an empty string rather than null when the dataset is null.
	 */
	public String getFundCompany()
	{	return dataset !=null ? dataset.getString("fund_company") : "";
	}
	
	public String getExchangeName()
	{	return dataset !=null ? dataset.getString("exchange_name") : "";
	}

}
