/*
 * Sends query_mode for function 10076 and reads client_id and fund_account from the inherited
 * dataset, returning "" for each when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10076 业务包</p>
 * <p>Description: 设置 query_mode，读取 client_id、fund_account</p>
 */


public class QueryModeRequest2 extends EntrustRequest {
    public QueryModeRequest2() {
        super(10076);
    }
    public void setQueryMode(String query_mode) {
        // The row is appended only when the dataset is empty, so repeated calls add no further
        // rows.
        if (dataset!=null) {
            dataset.addColumn("query_mode");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("query_mode",query_mode );
        }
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
