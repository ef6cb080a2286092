/*
 * Request for function id 28364 that sets exchange_type in a one-row dataset and reads client_id
 * from it, returning an empty string when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.collateral;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ClientExchangeQuery extends EntrustRequest {

    public ClientExchangeQuery() {
        super(28364);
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


}
