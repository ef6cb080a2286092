/*
 * Fills a one-row dataset inherited from EntrustRequest for function 10414 and reads serial_no
 * from it. Every setter adds its column, appends a row only while the dataset is empty, then
 * writes the value. So the first setter called, in whatever order, creates the row the others
 * reuse.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10414 业务包</p>
 * <p>Description: 设置 allot_no、prod_code、prodta_no，读取 serial_no</p>
 */


public class AllotRequest extends EntrustRequest {
    public AllotRequest(byte[] buffer) {
        // setFunctionId runs after super(buffer), so 10414 is the id this object ends with.
        super(buffer);
        super.setFunctionId(10414);
    }
    public AllotRequest() {
        super(10414);
    }
    public void setAllotNo(String allot_no) {
        if (dataset!=null) {
            dataset.addColumn("allot_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("allot_no",allot_no );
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
        // Yields an empty string rather than null when dataset is null.
        return dataset!=null?dataset.getString("serial_no"):"";
    }
}
