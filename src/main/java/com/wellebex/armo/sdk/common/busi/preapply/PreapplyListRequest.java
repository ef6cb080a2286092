/*
 * Fills the 9090 request with begin_date, end_date and exchange_type columns on the parent's
 * dataset, and reads client_id and fund_account back through getters that override the parent's.
 * Every setter appends a row only if the dataset is empty, so the setters may be called in any
 * order. With a null dataset the setters do nothing and both getters return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.preapply;

import com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest;

/**
 * 融资融券产品：预约融资融券 查询预约列表请求
 */
public class PreapplyListRequest extends SubSystemRequest {


    /**
     * 构造函数
     */
    public PreapplyListRequest() {
        super(9090);
    }


    /**
     * 设置 开始时间
     *
     * @param value 字段值
     */
    public void setBeginDate(String value) {
        if (dataset != null) {
            dataset.addColumn("begin_date");
            // Skipped once any earlier setter has created the row, so three setter calls on an
            // empty dataset still leave one row.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("begin_date", value);
        }
    }


    /**
     * 设置 结束时间
     *
     * @param value 字段值
     */
    public void setEndDate(String value) {
        if (dataset != null) {
            dataset.addColumn("end_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("end_date", value);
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
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type", value);
        }
    }


    /**
     * 获取 客户代码
     */
    @Override
    public String getClientId() {
        if (dataset != null) {
            return dataset.getString("client_id");
        }
        return "";
    }


    /**
     * 获取 资金账号
     */
    @Override
    public String getFundAccount() {
        // Reads fund_account by name in place of the parent's version. A null dataset returns an
        // empty string rather than failing.
        if (dataset != null) {
            return dataset.getString("fund_account");
        }
        return "";
    }


}
