/*
 * Builds a request for function id 9055 whose dataset carries action_in and exchange_type, and
 * reads client_id and fund_account back from the same dataset. Each setter adds its column,
 * appends the first row only if the dataset is empty, then writes the value. Setters do nothing
 * and getters return an empty string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.collateral;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ActionInRequest extends EntrustRequest {

    public ActionInRequest() {
        super(9055);
    }

    /**
     * 引入状态
     * @param value
     */
	public void setActionIn(String value)
	{
		if (this.dataset != null)
		{
			this.dataset.addColumn("action_in");
			
			if (this.dataset.getRowCount() == 0)
				this.dataset.appendRow();
			
			this.dataset.updateString("action_in",value);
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
