/*
 * Builds a cancel-instruction request, function 9995. Its only field is the entrust number,
 * written as a string column into the dataset's row, which is appended if the dataset is empty.
 * Nothing happens when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 *<p>Title: 委托撤指令</p>
 *<p>Function ID: 9995 </p>
 */
public class EntrustCancelRequest extends EntrustRequest {
    public EntrustCancelRequest() {
        super(9995);
    }

    /**
     * 设置：委托编号
     * @param newData String
     */
    public void setEntrustNo(String newData) {
        if (dataset != null) {
            dataset.addColumn("entrust_no");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("entrust_no", newData);
        }
    }
}
