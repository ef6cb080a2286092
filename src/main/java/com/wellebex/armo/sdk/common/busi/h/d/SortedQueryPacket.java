/*
 * Sends query_mode for function 10452 and reads twelve entrust record columns, such as
 * entrust_status, entrust_time and withdraw_flag, from the same dataset. setQueryMode adds its
 * column, appends a row only when the dataset has none and writes the value. Every getter returns
 * dataset.getString for one column, or "" when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10452 业务包</p>
 * <p>Description: 设置 query_mode，读取委托记录字段</p>
 */


public class SortedQueryPacket extends EntrustRequest {
    public SortedQueryPacket(byte[] buffer) {
        // The id 10452 is assigned after super(buffer) returns.
        super(buffer);
        super.setFunctionId(10452);
    }
    public SortedQueryPacket() {
        super(10452);
    }
    public void setQueryMode(String query_mode) {
        if (dataset!=null) {
            dataset.addColumn("query_mode");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("query_mode",query_mode );
        }
    }
	public String getAllotNo()
    {
        return dataset!=null?dataset.getString("allot_no"):"";
    }
	@Override
	public String getClientId()
    {
        // Overrides the inherited getter to read the client_id column; getFundAccount below does
        // the same for fund_account.
        return dataset!=null?dataset.getString("client_id"):"";
    }
	public String getEntrustAmount()
    {
        return dataset!=null?dataset.getString("entrust_amount"):"";
    }
	public String getEntrustBalance()
    {
        return dataset!=null?dataset.getString("entrust_balance"):"";
    }
	public String getEntrustDate()
    {
        // Date and time are separate columns, read as raw strings without parsing.
        return dataset!=null?dataset.getString("entrust_date"):"";
    }
	public String getEntrustStatus()
    {
        return dataset!=null?dataset.getString("entrust_status"):"";
    }
	public String getEntrustTime()
    {
        return dataset!=null?dataset.getString("entrust_time"):"";
    }
	@Override
	public String getFundAccount()
    {
        return dataset!=null?dataset.getString("fund_account"):"";
    }
	public String getProdCode()
    {
        return dataset!=null?dataset.getString("prod_code"):"";
    }
	public String getProdName()
    {
        return dataset!=null?dataset.getString("prod_name"):"";
    }
	public String getProdtaNo()
    {
        return dataset!=null?dataset.getString("prodta_no"):"";
    }
	public String getWithdrawFlag()
    {
        return dataset!=null?dataset.getString("withdraw_flag"):"";
    }
}
