/*
 * Sends function 10077 with no fields of its own and reads client_id and fund_account from the
 * inherited dataset, returning "" for either when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10077 业务包</p>
 * <p>Description: 读取 client_id、fund_account</p>
 */


public class ClientAccountQuery extends EntrustRequest {
    public ClientAccountQuery() {
        super(10077);
    }
	@Override
	public String getClientId()
    {
        return dataset!=null?dataset.getString("client_id"):"";
    }
	@Override
	public String getFundAccount()
    {
        return dataset!=null?dataset.getString("fund_account"):"";
    }
}
