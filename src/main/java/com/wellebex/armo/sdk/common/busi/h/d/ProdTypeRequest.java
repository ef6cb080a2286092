/*
 * Sends a single prod_type value under function 10601. Both constructors end with id 10601, and
 * the buffer form sets it after super(buffer).
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10601 业务包</p>
 * <p>Description: 设置 prod_type</p>
 */


public class ProdTypeRequest extends EntrustRequest {
    public ProdTypeRequest(byte[] buffer) {
        super(buffer);
        super.setFunctionId(10601);
    }
    public ProdTypeRequest() {
        super(10601);
    }
    public void setProdType(String prod_type) {
        // Does nothing on a null dataset; otherwise appends a row only if none exists before
        // writing.
        if (dataset!=null) {
            dataset.addColumn("prod_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("prod_type",prod_type );
        }
    }
}
