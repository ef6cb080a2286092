/*
 * Request for function id 9093 that carries a begin_date to end_date range and exchange_type, and
 * reads client_id and fund_account from the same dataset. Each setter is skipped when the dataset
 * is null. Otherwise it adds its column, appends a row only if none exists, and stores the string
 * unchanged, so the range is not validated here.
 */
package com.wellebex.armo.sdk.common.busi.collateral;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundDateRangeQuery extends EntrustRequest {

    public FundDateRangeQuery() {
        super(9093);
    }

    /**
     * 开始交收日期
     * @param value
     */
	public void setBeginDate(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("begin_date");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("begin_date",value);
		}
	}


    /**
     * 结束交收日期
     * @param value
     */
	public void setEndDate(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("end_date");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("end_date",value);
		}
	}


    /**
     * 交易市场
     * @param value
     */
	@Override
	public void setExchangeType(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("exchange_type");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("exchange_type",value);
		}
	}


    /**
     * 客户号
     * @return
     */
	@Override
	public String getClientId()
	{
		return(this.dataset != null ? this.dataset.getString("client_id") : "");
	}


    /**
     * 资金账号
     * @return
     */
	@Override
	public String getFundAccount()
	{
		// Like getClientId, this returns an empty string for a null dataset instead of throwing.
		return(this.dataset != null ? this.dataset.getString("fund_account") : "");
	}


}
