/*
 * Holds the amount, prod_code and prodta_no strings for function 10413 in the inherited dataset
 * and reads serial_no back. The setters share one pattern: skip silently if dataset is null, add
 * the column, append a row only when none exists, then call updateString.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10413 业务包</p>
 * <p>Description: 设置 amount、prod_code、prodta_no，读取 serial_no</p>
 */


public class AmountRequest extends EntrustRequest {
    public AmountRequest(byte[] buffer) {
        // The function id is set after the buffer constructor returns, so it ends as 10413.
        super(buffer);
        super.setFunctionId(10413);
    }
    public AmountRequest() {
        super(10413);
    }
    public void setAmount(String amount) {
        if (dataset!=null) {
            dataset.addColumn("amount");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("amount",amount );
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
        // Falls back to "" when no dataset exists.
        return dataset!=null?dataset.getString("serial_no"):"";
    }
}
