/*
 * Sets entrust_balance, hope_date, prod_code and prodta_no for function 10072 in one dataset row
 * and reads serial_no from it. Each setter does nothing on a null dataset. Otherwise it adds its
 * column, appends a row only if the dataset has none, then writes its value, so the first setter
 * to run creates the row.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10072 指定日期委托业务包</p>
 * <p>Description: 设置 entrust_balance、hope_date、prod_code、prodta_no，读取 serial_no</p>
 */


public class HopeDateEntrust extends EntrustRequest {
    public HopeDateEntrust(byte[] buffer) {
        // The id is set to 10072 after super(buffer) returns.
        super(buffer);
        super.setFunctionId(10072);
    }
    public HopeDateEntrust() {
        super(10072);
    }
    public void setEntrustBalance(String entrust_balance) {
        if (dataset!=null) {
            dataset.addColumn("entrust_balance");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_balance",entrust_balance );
        }
    }
    public void setHopeDate(String hope_date) {
        // hope_date is stored as given, with no date parsing or format check.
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
