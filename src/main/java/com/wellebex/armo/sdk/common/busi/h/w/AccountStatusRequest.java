/*
 * Builds the account status request for function id 28524 by writing agreement_type, exchange_type
 * and stock_account as string columns of the inherited dataset, and reads account_status,
 * fund_account and reserve_balance back from that same dataset. Each setter adds its column and
 * appends a first row only when the dataset has none, so the setters may be called in any order.
 */
package com.wellebex.armo.sdk.common.busi.h.w;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 当前帐户状态查询
 * 
 */
public class AccountStatusRequest extends EntrustRequest
{
	public AccountStatusRequest(byte[] bytes)
	{
		super(bytes);
		// The id is set after the parent constructor has taken the bytes, so this class's id is
		// the one that stands once construction ends.
		setFunctionId(28524);
	}

	public AccountStatusRequest()
	{
		super(28524);
	}

	/**
	 * 设入协议类型
	 */
	public void setAgreementType(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("agreement_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("agreement_type", value);
		}
	}
	
	@Override
	public void setExchangeType(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("exchange_type");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("exchange_type", value);
		}
	}
	
	public void setStockAccount(String value)
	{
		if (dataset != null)
		{
			dataset.addColumn("stock_account");
			if (dataset.getRowCount() == 0)
				dataset.appendRow();
			dataset.updateString("stock_account", value);
		}
	}
	/**
	 * 获取账户状态
	 * @return 账户状态
	 */
	public String getAccountStatus()
	{
		return dataset != null ? dataset.getString("account_status") : "";
	}
	
	/**
	 * 获取资金帐户
	 * @return 资金帐户
	 */
	@Override
	public String getFundAccount()
	{
		return dataset != null ? dataset.getString("fund_account") : "";
	}
	
	/**
	 * 获取当前预约的份额
	 * @return 当前预约的份额
	 */
	public String getReserveBalance()
	{
		return dataset != null ? dataset.getString("reserve_balance") : "";
	}
}
