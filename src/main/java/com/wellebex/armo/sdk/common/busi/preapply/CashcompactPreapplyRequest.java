/*
 * Fills the 9020 request: four setters each add a string column to the parent's dataset, and
 * getRefpreapplyId reads refpreapply_id back. Each setter appends a row only if none exists, so
 * the fields can be set in any order. With a null dataset the setters do nothing and the getter
 * returns an empty string.
 */
package com.wellebex.armo.sdk.common.busi.preapply;

import com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest;

/**
 * 融资融券产品：预约融资融券 预约期限资金现券划转
 */
public class CashcompactPreapplyRequest extends SubSystemRequest {


    /**
     * 构造函数，
     *
     * @param bs 请求结果byte[]
     */
    public CashcompactPreapplyRequest(byte[] bs) {
        super(bs);
        // Set after super(bs), so this path ends with 9020, the same number the no-arg constructor
        // hands to super.
        setFunctionId(9020);
    }


    /**
     * 构造函数
     */
    public CashcompactPreapplyRequest() {
        super(9020);
    }


    /**
     * 设置 现金合约id
     *
     * @param value 字段值
     */
    public void setCashcompactId(String value) {
        if (dataset != null) {
            dataset.addColumn("cashcompact_id");
            // The first of these setters to run on an empty dataset creates the row. For example,
            // calling setTransAmount then setTransFlag appends once, not twice.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("cashcompact_id", value);
        }
    }


    /**
     * 设置 预约期限
     *
     * @param value 字段值
     */
    public void setRefTerm(String value) {
        if (dataset != null) {
            dataset.addColumn("ref_term");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("ref_term", value);
        }
    }


    /**
     * 设置 划转数量
     *
     * @param value 字段值
     */
    public void setTransAmount(String value) {
        if (dataset != null) {
            dataset.addColumn("trans_amount");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("trans_amount", value);
        }
    }


    /**
     * 设置 划转类型
     *
     * @param value 字段值
     */
    public void setTransFlag(String value) {
        if (dataset != null) {
            dataset.addColumn("trans_flag");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("trans_flag", value);
        }
    }


    /**
     * 获取 预约期限融资融券id
     */
    public String getRefpreapplyId() {
        // Only a null dataset produces the fixed empty string; otherwise the value comes from
        // getString on refpreapply_id.
        if (dataset != null) {
            return dataset.getString("refpreapply_id");
        }
        return "";
    }


}
