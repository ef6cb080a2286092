/*
 * Builds the request for function id 7752, combining a session number and a begin/end date pair
 * with the login-style fields: safety flag, channel, station, password, branch, market and fund
 * account. Every setter writes into the inherited dataset by declaring its column, appending a row
 * only if the dataset has none, and updating that column. The first setter called therefore
 * creates the single row the rest reuse, and the order of the other calls does not matter. The
 * getters read fund_account and client_id back. With no dataset, the setters do nothing and the
 * getters return "".
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 会话日期区间请求
 */
public class DateRangeSessionRequest extends EntrustRequest {

	/**
	 * 会话日期区间请求
	 */
	public DateRangeSessionRequest()
	{		
		super(7752);
	}

	/**
	 * 会话编号
	 */	
	@Override
	public void setSessionNo(String sessionNo)
	{
		if(dataset!=null)
		{
			// The column key is "SessionNo", in mixed case unlike the other underscore keys here,
			// so any code reading this field must use exactly that spelling.
			dataset.addColumn("SessionNo");
			// For example, setSessionNo then setBeginDate on an empty dataset: the first call
			// appends a row, and the second finds a count of 1 and writes begin_date into the same
			// row.
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("SessionNo", sessionNo);
		}
	}

	/**
	 * 开始日期
	 */	
	public void setBeginDate(String beginDate)
	{
		if(dataset!=null)
		{
			// The begin and end dates are stored as given, with no format check and no check that
			// the begin date precedes the end date.
			dataset.addColumn("begin_date");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("begin_date", beginDate);
		}
	}

	/**
	 * 结束日期
	 */	
	public void setEndDate(String endDate)
	{
		if(dataset!=null)
		{
			dataset.addColumn("end_date");
			if(dataset.getRowCount()==0){
				dataset.appendRow();
			}
			dataset.updateString("end_date", endDate);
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
			// The password is written into the dataset as the passed string, without any
			// transformation in this method.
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
		// Reads back fund_account, which setFundAccount below writes into the same row; gives ""
		// when there is no dataset.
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
		// This class has no setter for client_id, so this getter returns only what the dataset
		// already holds under that column.
		return dataset!=null?dataset.getString("client_id"):"";
	}
}
