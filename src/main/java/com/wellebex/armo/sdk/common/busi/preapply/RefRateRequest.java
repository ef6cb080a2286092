/*
 * Builds the 9003 request from five string columns on the parent's dataset (exchange_type, ref_bs,
 * ref_term, ref_type and stock_code), and reads ref_rate back through getRefRate. Each setter adds
 * its column, appends a row only when the dataset has none, and then writes the value, so call
 * order does not matter. A null dataset makes the setters no-ops and the getter return an empty
 * string.
 */
package com.wellebex.armo.sdk.common.busi.preapply;

import com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest;

/**
 * 融资融券产品：预约融资融券 获取融资融券保证金比率
 */
public class RefRateRequest extends SubSystemRequest {


    /**
     * 构造函数，
     *
     * @param bs 请求结果byte[]
     */
    public RefRateRequest(byte[] bs) {
        super(bs);
        // Set after super(bs), so this path ends with 9003, as the no-arg constructor does through
        // super.
        setFunctionId(9003);
    }


    /**
     * 构造函数
     */
    public RefRateRequest() {
        super(9003);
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
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type", value);
        }
    }


    /**
     * 设置 融资融券类型
     *
     * @param value 字段值
     */
    public void setRefBs(String value) {
        if (dataset != null) {
            dataset.addColumn("ref_bs");
            // If setExchangeType already ran, the row count is 1 and no second row is appended for
            // ref_bs.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("ref_bs", value);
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
     * 设置 预约类型
     *
     * @param value 字段值
     */
    public void setRefType(String value) {
        if (dataset != null) {
            dataset.addColumn("ref_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("ref_type", value);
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
     * 获取 保证金比率
     */
    public String getRefRate() {
        // An empty string here means either a null dataset or whatever getString returns for
        // ref_rate, and the caller cannot tell which.
        if (dataset != null) {
            return dataset.getString("ref_rate");
        }
        return "";
    }


}
