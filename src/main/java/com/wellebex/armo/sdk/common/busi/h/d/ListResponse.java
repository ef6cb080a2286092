/*
 * Sends prodta_no for function 10450 and reads four columns back from the same dataset, each
 * getter returning "" when dataset is null. setProdtaNo appends a row only if the dataset has none
 * before writing.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10450 业务包</p>
 * <p>Description: 设置 prodta_no，读取 client_id、fund_account、prodta_no、secum_account</p>
 */


public class ListResponse extends EntrustRequest {
    public ListResponse(byte[] buffer) {
        // The function id is fixed at 10450 after super(buffer).
        super(buffer);
        super.setFunctionId(10450);
    }
    public ListResponse() {
        super(10450);
    }
    public void setProdtaNo(String prodta_no) {
        if (dataset!=null) {
            dataset.addColumn("prodta_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prodta_no",prodta_no );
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
	public String getProdtaNo()
    {
        // Uses the same prodta_no column that setProdtaNo writes.
        return dataset!=null?dataset.getString("prodta_no"):"";
    }
	public String getSecumAccount()
    {
        return dataset!=null?dataset.getString("secum_account"):"";
    }
}
