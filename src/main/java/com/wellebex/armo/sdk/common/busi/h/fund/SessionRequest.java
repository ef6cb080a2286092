/*
 * Builds the request for function id 7723, carrying a session number, an action flag, an ETF type
 * and login-style fields: safety flag, channel, station, password, branch, market and fund
 * account. Every setter writes into the inherited dataset with the same three steps: declare the
 * column, append a row only when the dataset is empty, and update the value. The first setter
 * called therefore creates the one row and the rest fill it in any order. fund_account can be both
 * written and read back, while client_id is only read. A null dataset makes the setters no-ops and
 * the getters return "".
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 会话请求
 */
public class SessionRequest extends EntrustRequest {

	/**
	 * 会话请求
	 */
	public SessionRequest()
	{		
		super(7723);
	}

	/**
	 * 会话编号
	 */	
	@Override
	public void setSessionNo(String sessionNo)
	{
		if(dataset!=null)
		{
			// The key is "SessionNo" exactly, in mixed case unlike the underscore keys of the
			// other fields, so readers of this column must match that spelling.
			dataset.addColumn("SessionNo");
			// For example, setSessionNo then setPassword on an empty dataset: the first call
			// appends the row, and the second sees a count of 1 and writes password into it.
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("SessionNo", sessionNo);
		}
	}

	/**
	 * 操作标志(action_in)
	 */	
	public void setActionIn(String actionIn)
	{
		if(dataset!=null)
		{
			dataset.addColumn("action_in");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("action_in", actionIn);
		}
	}

	/**
	 * 委托安全标志
	 */	
	@Override
	public void setEntrustSafety(String entrustSafety)
	{
		if(dataset!=null)
		{
			dataset.addColumn("entrust_safety");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("entrust_safety", entrustSafety);
		}
	}

	/**
	 * 委托渠道
	 */	
	@Override
	public void setOpEntrustWay(String opEntrustWay)
	{
		if(dataset!=null)
		{
			dataset.addColumn("op_entrust_way");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("op_entrust_way", opEntrustWay);
		}
	}

	/**
	 * 站点地址
	 */	
	@Override
	public void setOpStation(String opStation)
	{
		if(dataset!=null)
		{
			dataset.addColumn("op_station");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("op_station", opStation);
		}
	}

	/**
	 * 交易密码
	 */	
	@Override
	public void setPassword(String password)
	{
		if(dataset!=null)
		{
			// The password string is written into the dataset as passed; this method applies no
			// transformation to it.
			dataset.addColumn("password");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("password", password);
		}
	}

	/**
	 * 营业部代码
	 */	
	@Override
	public void setBranchNo(String branchNo)
	{
		if(dataset!=null)
		{
			dataset.addColumn("branch_no");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("branch_no", branchNo);
		}
	}

	/**
	 * ETF类型
	 */	
	public void setEtfcodeType(String etfcodeType)
	{
		if(dataset!=null)
		{
			dataset.addColumn("etfcode_type");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("etfcode_type", etfcodeType);
		}
	}

	/**
	 * 市场代码
	 */	
	@Override
	public void setExchangeType(String exchangeType)
	{
		if(dataset!=null)
		{
			dataset.addColumn("exchange_type");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("exchange_type", exchangeType);
		}
	}

	/**
	 * 资金帐号
	 */	
	@Override
	public String getFundAccount()
	{
		return dataset!=null?dataset.getString("fund_account"):"";
	}

	/**
	 * 资金帐号
	 */	
	@Override
	public void setFundAccount(String fundAccount)
	{
		if(dataset!=null)
		{
			// Writes the column that getFundAccount above reads, so a value set here is returned
			// there from the same row.
			dataset.addColumn("fund_account");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("fund_account", fundAccount);
		}
	}

	/**
	 * 客户号
	 */	
	@Override
	public String getClientId()
	{
		// Returns "" when there is no dataset; otherwise whatever client_id the dataset holds,
		// since no setter in this class writes it.
		return dataset!=null?dataset.getString("client_id"):"";
	}
}
