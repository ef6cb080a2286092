/*
 * Sets entrust_amount, hope_date, prod_code and prodta_no for function 10073 in one dataset row
 * and reads serial_no from it. All four setters share a pattern: do nothing when dataset is null,
 * add the column, append a row only when there are none, then write the value. So the row is
 * created by whichever setter runs first.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10073 指定日期委托业务包</p>
 * <p>Description: 设置 entrust_amount、hope_date、prod_code、prodta_no，读取 serial_no</p>
 */


public class HopeDateAmountEntrust extends EntrustRequest {
    public HopeDateAmountEntrust(byte[] buffer) {
        // super(buffer) runs first, then the id becomes 10073.
        super(buffer);
        super.setFunctionId(10073);
    }
    public HopeDateAmountEntrust() {
        super(10073);
    }
    public void setEntrustAmount(String entrust_amount) {
        if (dataset!=null) {
            dataset.addColumn("entrust_amount");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_amount",entrust_amount );
        }
    }
    public void setHopeDate(String hope_date) {
        // hope_date is passed through as a string; no date format is checked here.
        if (dataset!=null) {
            dataset.addColumn("hope_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("hope_date",hope_date );
        }
    }
    public void setProdCode(String prod_code) {
        if (dataset!=null) {
            dataset.addColumn("prod_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prod_code",prod_code );
        }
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
	public String getSerialNo()
    {
        // "" when dataset is null.
        return dataset!=null?dataset.getString("serial_no"):"";
    }
}
