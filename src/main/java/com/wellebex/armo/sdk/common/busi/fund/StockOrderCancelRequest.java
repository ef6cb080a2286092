/*
 * Builds a request with function id 7604 from stock code, amount, exchange type and account
 * fields, and reads entrust_no and error_info from the same dataset. It exposes the same fields as
 * StockOrderRequest and differs only in its function id. Each setter makes sure its column exists
 * and a row is present before writing, so however many setters run, they append at most one row
 * between them. With a null dataset, the setters do nothing and the getters return an empty
 * string.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class StockOrderCancelRequest extends EntrustRequest
{


	/**
	 * The buffer is processed by the parent first; the id 7604 is set afterwards.
	 */
	public StockOrderCancelRequest(byte[] b)
	{	super(b);
		setFunctionId(7604);
	}

	public StockOrderCancelRequest()
	{	super(7604);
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
		// The amount is kept as a string, and no parsing or range check happens here.
		if (dataset !=null){
		dataset.addColumn("amount");
		// Only an empty dataset gets a new row. If amount is the first field set, it creates the
		// row, and setStockCode later writes into that same row.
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
	  * entrust_no is read but never set in this class; the getter returns it from the dataset, or
	  * an empty string when there is no dataset.
	  */
	 public String getEntrustNo()
	{	return dataset !=null ? dataset.getString("entrust_no") : "";
	}

	/**
	 * Returns error_info, or an empty string when the dataset is null.
	 */
	@Override
	public String getErrorInfo()
	{	return dataset !=null ? dataset.getString("error_info") : "";
	}
}
