/*
 * Request for function id 9092 with the same inputs as the 9093 date-range query: begin_date,
 * end_date and exchange_type, plus client_id and fund_account getters. With a null dataset the
 * setters do nothing and the getters return an empty string. The dates pass through as strings
 * without checks.
 */
package com.wellebex.armo.sdk.common.busi.collateral;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundDateRangeReport extends EntrustRequest {

    public FundDateRangeReport() {
        super(9092);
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
			
			// Appending only at a zero row count keeps setBeginDate, setEndDate and
			// setExchangeType from each adding a row; all three write to one row.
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
     * 资金帐号
     * @return
     */
	@Override
	public String getFundAccount()
	{
		return(this.dataset != null ? this.dataset.getString("fund_account") : "");
	}


}
