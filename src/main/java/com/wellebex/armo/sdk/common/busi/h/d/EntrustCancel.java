/*
 * Sends function 10493 with one entrust_no value. setEntrustNo adds the column, appends a row if
 * the dataset is empty and writes the value, and it does nothing when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.h.d;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * <p>Title: 功能号 10493 业务包</p>
 * <p>Description: 设置 entrust_no</p>
 */


public class EntrustCancel extends EntrustRequest {
    public EntrustCancel() {
        super(10493);
    }
    public void setEntrustNo(String entrust_no) {
        if (dataset!=null) {
            dataset.addColumn("entrust_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_no",entrust_no );
        }
    }

}
