/*
 * Builds the 9014 request from seven string columns on the parent's dataset (dates, amount,
 * exchange type, mode, term and stock code), and reads refpreapply_id back. Every setter follows
 * the same steps: add the column, append a row only if the dataset is empty, then write the value.
 * That lets the fields be set in any order. A null dataset turns every setter into a no-op and
 * makes the getter return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.preapply;

import com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest;

/**
 * 融资融券产品：预约融资融券 预约期限合约录入
 */
public class PreapplyPeriodRequest extends SubSystemRequest {


    /**
     * 构造函数，
     *
     * @param bs 请求结果byte[]
     */
    public PreapplyPeriodRequest(byte[] bs) {
        super(bs);
        // Runs after super(bs), so this constructor ends with function id 9014, the number the
        // no-arg constructor gives to super.
        setFunctionId(9014);
    }


    /**
     * 构造函数
     */
    public PreapplyPeriodRequest() {
        super(9014);
    }


    /**
     * 设置 预约期限到期日
     *
     * @param value 字段值
     */
    public void setEndDate(String value) {
        // Without a dataset the end date is discarded and no error is raised.
        if (dataset != null) {
            dataset.addColumn("end_date");
            // For example, calling setStartDate, setEndDate and setStockCode on an empty dataset
            // appends one row on the first call. The next two calls see a row count of 1 and skip
            // the append.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("end_date", value);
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
     * 设置 交易所类型
     *
     * @param value 字段值
     */
    @Override
    public void setExchangeType(String value) {
        if (dataset != null) {
            // Because this method overrides the parent's setter, exchange_type is written by this
            // code and not by the parent's version.
            dataset.addColumn("exchange_type");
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
     * 获取 预约期限融资融券id
     */
    public String getRefpreapplyId() {
        // Only a null dataset yields the fixed empty string; otherwise the value comes from
        // getString on refpreapply_id.
        if (dataset != null) {
            return dataset.getString("refpreapply_id");
        }
        return "";
    }


}
