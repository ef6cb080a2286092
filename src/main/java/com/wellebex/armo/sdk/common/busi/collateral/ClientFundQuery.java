/*
 * Request for function id 9057 that writes exchange_type into the inherited dataset, appending its
 * first row if none exists, and reads client_id and fund_account back, each getter giving an empty
 * string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.collateral;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ClientFundQuery extends EntrustRequest {

    public ClientFundQuery() {
        super(9057);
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
     * 客户代码
     * @return
     */
	@Override
	public String getClientId()
	{
		return(this.dataset != null ? this.dataset.getString("client_id") : "");
	}


    /**
     * 交易账户
     * @return
     */
	@Override
	public String getFundAccount()
	{
		return(this.dataset != null ? this.dataset.getString("fund_account") : "");
	}


}
