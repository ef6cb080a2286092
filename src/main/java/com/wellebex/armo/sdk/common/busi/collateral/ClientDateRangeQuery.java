/*
 * Query request for function id 28365 that sends a begin_date to end_date range plus exchange_type
 * and reads client_id back. The setters share one row: whichever runs first appends it when the
 * dataset is empty, and all of them do nothing if the dataset is null. The dates are stored as the
 * given strings, with no format or order check.
 */
package com.wellebex.armo.sdk.common.busi.collateral;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ClientDateRangeQuery extends EntrustRequest {

    public ClientDateRangeQuery() {
        super(28365);
    }

    /**
     * 开始日期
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
     * 结束日期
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


}
