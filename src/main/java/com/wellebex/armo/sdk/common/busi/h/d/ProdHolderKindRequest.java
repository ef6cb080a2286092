/*
 * Writes prodholder_kind and prodta_no into one dataset row for function 10420 and reads serial_no
 * back. Either setter may run first: the one that finds zero rows appends the row. Both setters
 * skip all work when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10420 业务包</p>
 * <p>Description: 设置 prodholder_kind、prodta_no，读取 serial_no</p>
 */


public class ProdHolderKindRequest extends EntrustRequest {
    public ProdHolderKindRequest(byte[] buffer) {
        // After super(buffer), the id is set to 10420.
        super(buffer);
        super.setFunctionId(10420);
    }
    public ProdHolderKindRequest() {
        super(10420);
    }
    public void setProdholderKind(String prodholder_kind) {
        if (dataset!=null) {
            dataset.addColumn("prodholder_kind");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prodholder_kind",prodholder_kind );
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
        // "" is returned when there is no dataset.
        return dataset!=null?dataset.getString("serial_no"):"";
    }
}
