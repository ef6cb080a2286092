/*
 * Fills the 9016 request with cashcompact_id and entrust_amount string columns on the parent's
 * dataset, and reads refpreapply_id back. Both setters ensure a row exists before writing, so
 * either may be called first, and a null dataset makes every method a no-op or an empty-string
 * return.
 */
package com.wellebex.armo.sdk.common.busi.preapply;

import com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest;

/**
 * 融资融券产品：预约融资融券 查询预约期限是否可直接还款
 */
public class EntrustPreapplyQuery extends SubSystemRequest {


    /**
     * 构造函数，
     *
     * @param bs 请求结果byte[]
     */
    public EntrustPreapplyQuery(byte[] bs) {
        super(bs);
        // Applied after super(bs), so 9016 is the id this constructor leaves, matching what the
        // no-arg path passes to super.
        setFunctionId(9016);
    }


    /**
     * 构造函数
     */
    public EntrustPreapplyQuery() {
        super(9016);
    }


    /**
     * 设置 现金合约id
     *
     * @param value 字段值
     */
    public void setCashcompactId(String value) {
        if (dataset != null) {
            dataset.addColumn("cashcompact_id");
            // Keeps a second row from being appended when the other setter has already run.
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
        if (dataset != null) {
            return dataset.getString("refpreapply_id");
        }
        return "";
    }


}
