package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <更改分红方式>
 *
 */
public class DividendModifyRequest extends EntrustRequest
{


	/**
	 * Request for function 7406. The id is set after super(b), so it overrides any id derived from
	 * the buffer.
	 */
	public DividendModifyRequest(byte[] b)
	{	super(b);
		setFunctionId(7406);
	}

	/**
	 * Keep 7406 in step with the byte-array constructor.
	 */
	public DividendModifyRequest()
	{	super(7406);
	}

	@Override
	public void setBranchNo(String branchNoo)
	{
		// Every setter here does nothing when dataset is null.
		if (dataset !=null){
		dataset.addColumn("branch_no");
		// Appending only on an empty dataset keeps one row no matter how many setters are called.
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("branch_no",branchNoo);
		}
	}
	public void setChargeType(String chargeTypee)
	{
		if (dataset !=null){
		dataset.addColumn("charge_type");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("charge_type",chargeTypee);
		}
	}
	/**
	 * The div_flag value is written verbatim, and no allowed set of values is checked here.
	 */
	public void setDivFlag(String divFlagg)
	{
		if (dataset !=null){
		dataset.addColumn("div_flag");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("div_flag",divFlagg);
		}
	}
	@Override
	public void setFundAccount(String fundAccountt)
	{
		if (dataset !=null){
		dataset.addColumn("fund_account");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("fund_account",fundAccountt);
		}
	}
	public void setFundCode(String fundCodee)
	{
		if (dataset !=null){
		dataset.addColumn("fund_code");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("fund_code",fundCodee);
		}
	}
	public void setFundCompany(String fundCompanyy)
	{
		if (dataset !=null){
		dataset.addColumn("fund_company");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("fund_company",fundCompanyy);
		}
	}
	@Override
	public void setOpEntrustWay(String opEntrustWayy)
	{
		if (dataset !=null){
		dataset.addColumn("op_entrust_way");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("op_entrust_way",opEntrustWayy);
		}
	}
	@Override
	public void setOpStation(String opStationn)
	{
		if (dataset !=null){
		dataset.addColumn("op_station");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("op_station",opStationn);
		}
	}
	@Override
	public void setPassword(String passwordd)
	{
		if (dataset !=null){
		dataset.addColumn("password");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("password",passwordd);
		}
	}
	public void setStockAccount(String stockAccountt)
	{
		if (dataset !=null){
		dataset.addColumn("stock_account");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("stock_account",stockAccountt);
		}
	}
	/**
	 * trans_account is written under that exact key. FundAccountModifyRequest reads back the same
	 * key.
	 */
	public void setTransAccount(String transAccountt)
	{
		if (dataset !=null){
		dataset.addColumn("trans_account");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		 dataset.updateString("trans_account",transAccountt);
		}
	}
	/**
	 * Returns "" when there is no dataset.
	 */
	@Override
	public String getErrorInfo()
	{	return dataset !=null ? dataset.getString("error_info") : "";
	}
}
