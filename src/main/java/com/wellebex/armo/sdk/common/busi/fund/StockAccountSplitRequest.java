/*
 * Builds a request with function id 7610 that carries exchange type, stock account and stock code
 * alongside the session and account fields. It reads back merge_amount, partition_amount and
 * error_info. The setters write into one shared dataset row, created by the first setter call when
 * the dataset is empty. When the dataset is null, every setter is skipped and every getter returns
 * an empty string.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <股份合并、分拆>
 *
 */
public class StockAccountSplitRequest extends EntrustRequest
{


	/**
	 * The function id 7610 is set only after the parent constructor has handled the byte buffer.
	 */
	public StockAccountSplitRequest(byte[] b)
	{	super(b);
		setFunctionId(7610);
	}

	public StockAccountSplitRequest()
	{	super(7610);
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
		// addColumn runs on every call, including a repeated set of the same field; the row-count
		// check below stops a second row from being appended.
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
		// The stock account and stock code go into the same row as the exchange type and account
		// fields.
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
	 * error_info is read from the same dataset, with an empty string returned when there is none.
	 */
	@Override
	public String getErrorInfo()
	{	return dataset !=null ? dataset.getString("error_info") : "";
	}
	/**
	 * merge_amount and partition_amount are only read; no setter here writes them, so they hold
	 * whatever the dataset already contains.
	 */
	public String getMergeAmount()
	{	return dataset !=null ? dataset.getString("merge_amount") : "";
	}
	public String getPartitionAmount()
	{	return dataset !=null ? dataset.getString("partition_amount") : "";
	}
}
