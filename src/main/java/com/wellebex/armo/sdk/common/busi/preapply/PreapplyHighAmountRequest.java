/*
 * Builds the 9010 request from four string columns on the parent's dataset (exchange_type,
 * refpreapply_mode, ref_term and stock_code), then reads high_amount back with getHighAmount. The
 * setters share one row-creation rule, appending only when the dataset is empty, so they can run
 * in any order. A null dataset turns the setters into no-ops and makes the getter return an empty
 * string.
 */
package com.wellebex.armo.sdk.common.busi.preapply;

import com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest;

/**
 * 融资融券产品：预约融资融券 获取预约最高可申请额度
 */
public class PreapplyHighAmountRequest extends SubSystemRequest {


    /**
     * 构造函数，
     *
     * @param bs 请求结果byte[]
     */
    public PreapplyHighAmountRequest(byte[] bs) {
        super(bs);
        // Called after super(bs), so this path finishes with 9010, the same id the no-arg
        // constructor passes to super.
        setFunctionId(9010);
    }


    /**
     * 构造函数
     */
    public PreapplyHighAmountRequest() {
        super(9010);
    }


    /**
     * 设置 交易所类型
     *
     * @param value 字段值
     */
    @Override
    public void setExchangeType(String value) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            // Setting all four fields on an empty dataset appends exactly one row, during the
            // first call.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type", value);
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
     * 设置 股票代码
     *
     * @param value 字段值
     */
    public void setStockCode(String value) {
        if (dataset != null) {
            dataset.addColumn("stock_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_code", value);
        }
    }


    /**
     * 获取 可申请合约额度
     */
    public String getHighAmount() {
        // Returns whatever getString gives for high_amount; only a null dataset produces the fixed
        // empty string.
        if (dataset != null) {
            return dataset.getString("high_amount");
        }
        return "";
    }


}
