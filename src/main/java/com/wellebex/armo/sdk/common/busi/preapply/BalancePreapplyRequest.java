/*
 * Builds the 9013 request on the parent's dataset. Each setter writes one named string column, and
 * getRefpreapplyId reads refpreapply_id back. Every setter makes sure a row exists before it
 * writes, so the setters may be called in any order. When dataset is null, every method does
 * nothing or returns an empty string.
 */
package com.wellebex.armo.sdk.common.busi.preapply;

import com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest;

/**
 * 融资融券产品：预约融资融券 预约期限资产合约录入
 */
public class BalancePreapplyRequest extends SubSystemRequest {


    /**
     * 构造函数，
     *
     * @param bs 请求结果byte[]
     */
    public BalancePreapplyRequest(byte[] bs) {
        super(bs);
        // Runs after super(bs), so 9013 is the last function id this constructor writes. It is the
        // same number the no-arg constructor passes to super.
        setFunctionId(9013);
    }


    /**
     * 构造函数
     */
    public BalancePreapplyRequest() {
        super(9013);
    }


    /**
     * 设置 预约期限到期日
     *
     * @param value 字段值
     */
    public void setEndDate(String value) {
        // With a null dataset the value is dropped and no error is raised.
        if (dataset != null) {
            dataset.addColumn("end_date");
            // Only the first setter to find the dataset empty appends a row. Later setters such as
            // setMoneyType see a row count of 1 and skip the append, so filling all six fields
            // leaves one row rather than six.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("end_date", value);
        }
    }


    /**
     * 设置 委托金额
     *
     * @param value 字段值
     */
    public void setEntrustBalance(String value) {
        if (dataset != null) {
            dataset.addColumn("entrust_balance");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_balance", value);
        }
    }


    /**
     * 设置 委托币种
     *
     * @param value 字段值
     */
    public void setMoneyType(String value) {
        if (dataset != null) {
            dataset.addColumn("money_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("money_type", value);
        }
    }


    /**
     * 设置 融资模式
     *
     * @param value 字段值
     */
    public void setRefpreapplyMode(String value) {
        if (dataset != null) {
            dataset.addColumn("refpreapply_mode");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("refpreapply_mode", value);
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
     * 设置 预约期限开始日
     *
     * @param value 字段值
     */
    public void setStartDate(String value) {
        if (dataset != null) {
            dataset.addColumn("start_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("start_date", value);
        }
    }


    /**
     * 获取 预约期限融资融券id
     */
    public String getRefpreapplyId() {
        // Reads the column by name. A null dataset yields an empty string, which callers cannot
        // tell apart from an empty stored value.
        if (dataset != null) {
            return dataset.getString("refpreapply_id");
        }
        return "";
    }


}
