/*
 * Sets begin_date and end_date for function 10940 and reads client_id and fund_account, all
 * through the inherited dataset. The two setters may be called in either order. Whichever runs
 * first appends the single row, and the other finds a row and only adds its column and value.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10940 日期范围查询业务包</p>
 * <p>Description: 设置 begin_date、end_date，读取 client_id、fund_account</p>
 */


public class ClientDateRangeQuery extends EntrustRequest {
    public ClientDateRangeQuery() {
        super(10940);
    }
    public void setBeginDate(String begin_date) {
        if (dataset!=null) {
            dataset.addColumn("begin_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("begin_date",begin_date );
        }
    }
    public void setEndDate(String end_date) {
        if (dataset!=null) {
            dataset.addColumn("end_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("end_date",end_date );
        }
    }
    @Override
    public String getClientId()
    {
        // Overrides the inherited getter to read the client_id column directly, or "" without a
        // dataset.
        return dataset!=null?dataset.getString("client_id"):"";
    }
    @Override
    public String getFundAccount()
    {
        return dataset!=null?dataset.getString("fund_account"):"";
    }
}
