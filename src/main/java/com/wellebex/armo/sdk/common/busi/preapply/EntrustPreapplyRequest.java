/*
 * Fills the 9015 request with cashcompact_id and entrust_amount string columns on the parent's
 * dataset, and reads refpreapply_id back. Each setter appends a row only when the dataset is
 * empty, so the two can run in either order. A null dataset makes the setters drop their values
 * and the getter return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.preapply;

import com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest;

/**
 * 融资融券产品：预约融资融券 采用预约产品/期限直接还款
 */
public class EntrustPreapplyRequest extends SubSystemRequest {


    /**
     * 构造函数，
     *
     * @param bs 请求结果byte[]
     */
    public EntrustPreapplyRequest(byte[] bs) {
        super(bs);
        // Runs after super(bs), so this path also ends with 9015, the number the no-arg
        // constructor gives to super.
        setFunctionId(9015);
    }


    /**
     * 构造函数
     */
    public EntrustPreapplyRequest() {
        super(9015);
    }


    /**
     * 设置 现金合约id
     *
     * @param value 字段值
     */
    public void setCashcompactId(String value) {
        if (dataset != null) {
            dataset.addColumn("cashcompact_id");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("cashcompact_id", value);
        }
    }


    /**
     * 设置 委托数量
     *
     * @param value 字段值
     */
    public void setEntrustAmount(String value) {
        if (dataset != null) {
            dataset.addColumn("entrust_amount");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_amount", value);
        }
    }


    /**
     * 获取 预约期限融资融券id
     */
    public String getRefpreapplyId() {
        // An empty string comes back whenever dataset is null, whatever refpreapply_id would hold.
        if (dataset != null) {
            return dataset.getString("refpreapply_id");
        }
        return "";
    }


}
