/*
 * Builds a request with function id 7452 that carries a fund code and a start and end date, and
 * reads fund_account, shares, balance and client_id from the dataset.
 */
package com.wellebex.armo.sdk.common.busi.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundBalanceQueryRequest extends EntrustRequest
{
	public FundBalanceQueryRequest()
	{	super(7452);
	}

	public FundBalanceQueryRequest(byte[] buff)
	{	super(buff);
		setFunctionId(7452);
	}

	/**
	 * Writes through insertString, without the addColumn, appendRow and updateString steps the
	 * other request classes in this package use.
	 */
	public void setFundCode(String fundCodeArg)
	{
		dataset.insertString("fund_code",fundCodeArg);
	}

	public void setStartDate(String startDateArg)
	{
		dataset.insertString("start_date",startDateArg);
	}

	public void setEndDate(String endDateArg)
	{
		dataset.insertString("end_date",endDateArg);
	}

	@Override
	public String getFundAccount()
	{	return dataset.getString("fund_account");
	}

	public String getShares()
	{	return dataset.getString("shares");
	}

	public String getBalance()
	{	return dataset.getString("balance");
	}

	@Override
	public String getClientId()
	{	return dataset.getString("client_id");
	}
}
