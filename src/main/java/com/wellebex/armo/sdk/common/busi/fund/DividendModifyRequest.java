/*
 * Builds a request with function id 7406 by writing named string fields into the inherited
 * dataset. Each setter adds its column, makes sure one row exists, then stores the value. Because
 * of this, the fields of one request land in a single row whatever order the setters are called
 * in. When the dataset is null, every setter does nothing and getErrorInfo returns an empty
 * string.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <更改分红方式>
 *
 */
public class DividendModifyRequest extends EntrustRequest
{


	/**
	 * This constructor takes a byte buffer. The parent handles the buffer first, as Java requires,
	 * and only then is the function id 7406 set, so it is applied after the parent's work.
	 */
	public DividendModifyRequest(byte[] b)
	{	super(b);
		setFunctionId(7406);
	}

	/**
	 * The no-argument constructor passes the same id straight to the parent instead.
	 */
	public DividendModifyRequest()
	{	super(7406);
	}

	@Override
	public void setBranchNo(String branchNo)
	{
		// A null dataset makes the call a silent no-op, and the value is dropped rather than
		// stored anywhere else.
		if (dataset !=null){
		dataset.addColumn("branch_no");
		// A row is appended only when the dataset is empty. The first setter called creates the
		// row, and every later setter writes into that same row instead of adding another.
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("branch_no",branchNo);
		}
	}
	public void setChargeType(String chargeType)
	{
		if (dataset !=null){
		dataset.addColumn("charge_type");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("charge_type",chargeType);
		}
	}
	public void setDivFlag(String divFlag)
	{
		if (dataset !=null){
		dataset.addColumn("div_flag");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("div_flag",divFlag);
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
	public void setStockAccount(String stockAccount)
	{
		if (dataset !=null){
		dataset.addColumn("stock_account");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("stock_account",stockAccount);
		}
	}
	public void setTransAccount(String transAccount)
	{
		if (dataset !=null){
		dataset.addColumn("trans_account");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("trans_account",transAccount);
		}
	}
	/**
	 * Reads error_info from the same dataset the setters write to, and returns an empty string
	 * when there is no dataset.
	 */
	@Override
	public String getErrorInfo()
	{	return dataset !=null ? dataset.getString("error_info") : "";
	}
}
