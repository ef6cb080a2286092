/*
 * Uses function id 9017 and lets the caller set only refpreapply_id, a string column on the
 * parent's dataset.
 */
package com.wellebex.armo.sdk.common.busi.preapply;

import com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest;

/**
 * 融资融券产品：预约融资融券请求
 */
public class RefpreapplyIdRequest extends SubSystemRequest {


    /**
     * 构造函数
     */
    public RefpreapplyIdRequest() {
        super(9017);
    }


    /**
     * 设置 预约期限融资融券id
     *
     * @param value 字段值
     */
    public void setRefpreapplyId(String value) {
        if (dataset != null) {
            dataset.addColumn("refpreapply_id");
            // Appends a row only if the dataset is empty, so repeated calls add no rows. A null
            // dataset drops the value.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("refpreapply_id", value);
        }
    }


}
