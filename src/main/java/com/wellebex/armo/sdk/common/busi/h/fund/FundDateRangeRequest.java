/*
 * Request for function id 28531 that writes a begin date and an end date into the inherited
 * dataset and reads client_id and fund_account back; both dates share the one row created by
 * whichever setter runs first.
 */
package com.wellebex.armo.sdk.common.busi.h.fund;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 日期区间查询请求
 */
public class FundDateRangeRequest extends EntrustRequest {

	/**
	 * 日期区间查询请求
	 */
	public FundDateRangeRequest()
	{		
		super(28531);
	}

	/**
	 * 开始日期
	 */	
	public void setBeginDate(String beginDate)
	{
		if(dataset!=null)
		{
			dataset.addColumn("begin_date");
			// The date is stored as passed; nothing here checks its format or its order against
			// end_date.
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
	 * 客户号
	 */	
	@Override
	public String getClientId()
	{
		return dataset!=null?dataset.getString("client_id"):"";
	}

	/**
	 * 一般基金账号
	 */	
	@Override
	public String getFundAccount()
	{
		return dataset!=null?dataset.getString("fund_account"):"";
	}
}
