/*
 * Builds a request with function id 7603 from stock code, stock account, amount, exchange type and
 * the session and account fields. It reads entrust_no and error_info back from the same dataset.
 * Every setter adds its column, appends a row only while the dataset has none, and then updates
 * the value, so all fields end up in one row. A null dataset turns each setter into a no-op and
 * each getter into an empty-string result.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class StockOrderRequest extends EntrustRequest
{


	/**
	 * The parent constructor consumes the buffer first, and the function id 7603 is set after it.
	 */
	public StockOrderRequest(byte[] b)
	{	super(b);
		setFunctionId(7603);
	}

	public StockOrderRequest()
	{	super(7603);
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
	public void setAmount(String amount)
	{
		// When the dataset is null, the amount is not stored and no error is raised.
		if (dataset !=null){
		dataset.addColumn("amount");
		// The row-count check makes the first setter create the row and later setters reuse it.
		// For example, calling setStockCode and then setAmount appends one row, not two.
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("amount",amount);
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
	public void setExchangeType(String exchangeType)
	{
		if (dataset !=null){
		dataset.addColumn("exchange_type");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("exchange_type",exchangeType);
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
	public void setStockAccount(String stockAccount)
	{
		if (dataset !=null){
		dataset.addColumn("stock_account");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("stock_account",stockAccount);
		}
	}
	public void setStockCode(String stockCode)
	{
		if (dataset !=null){
		dataset.addColumn("stock_code");
		if( dataset.getRowCount() == 0 )
			dataset.appendRow();
		dataset.updateString("stock_code",stockCode);
		}
	}
	 /**
	  * entrust_no has no setter here; it is read from whatever the dataset holds, or an empty
	  * string when it is null.
	  */
	 public String getEntrustNo()
	{	return dataset !=null ? dataset.getString("entrust_no") : "";
	}

	/**
	 * Returns error_info from the same dataset, or an empty string when there is none.
	 */
	@Override
	public String getErrorInfo()
	{	return dataset !=null ? dataset.getString("error_info") : "";
	}
}
