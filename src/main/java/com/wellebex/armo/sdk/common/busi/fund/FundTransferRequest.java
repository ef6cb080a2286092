/*
 * Builds a request with function id 7405 that carries fund code, fund company, transfer amount,
 * transfer code and charge type alongside the session and account fields. Each setter adds its
 * column, appends a row only if none exists, and then writes the value, so all fields share one
 * row. getSerialNo and getErrorInfo read serial_no and error_info from the same dataset.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundTransferRequest extends EntrustRequest
{


	/**
	 * The buffer goes to the parent first; setFunctionId then sets 7405, the same id the
	 * no-argument constructor passes to super.
	 */
	public FundTransferRequest(byte[] b)
	{	super(b);
		setFunctionId(7405);
	}

	public FundTransferRequest()
	{	super(7405);
	}

	@Override
	public void setSessionNo(String sessionNo)
	{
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
		dataset.addColumn("branch_no");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("branch_no",branchNo);
		}
	}
	public void setChargeType(String chargeType)
	{
		// A null dataset skips the whole block, so the charge type is simply not recorded.
		if (dataset !=null){
		dataset.addColumn("charge_type");
		// The first setter called on an empty dataset creates the single row; this call only
		// creates one if none exists yet.
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("charge_type",chargeType);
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
	public void setFundCode(String fundCode)
	{
		if (dataset !=null){
		dataset.addColumn("fund_code");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("fund_code",fundCode);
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
	 * The amount is stored as the string given; nothing here parses, rounds or range-checks it.
	 */
	public void setTransAmount(String transAmount)
	{
		if (dataset !=null){
		dataset.addColumn("trans_amount");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("trans_amount",transAmount);
		}
	}
	public void setTransCode(String transCode)
	{
		if (dataset !=null){
		dataset.addColumn("trans_code");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("trans_code",transCode);
		}
	}

	/**
	 * Reads error_info from the dataset the setters fill, and returns an empty string when there
	 * is none.
	 */
	@Override
	public String getErrorInfo()
	{	return dataset !=null ? dataset.getString("error_info") : "";
	}
	/**
	 * Returns serial_no from the dataset, or an empty string if the dataset is null.
	 */
	public String getSerialNo()
	{	return dataset !=null ? dataset.getString("serial_no") : "";
	}

}
