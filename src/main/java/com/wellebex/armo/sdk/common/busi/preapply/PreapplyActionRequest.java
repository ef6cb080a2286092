/*
 * Uses function id 9018, with setters for action_in and exchange_type and getters for client_id
 * and fund_account, all working on the parent's dataset. The exchange type setter and both getters
 * override the parent's versions. Any of these methods does nothing or returns an empty string if
 * dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.preapply;

import com.wellebex.armo.sdk.common.busi.trade.SubSystemRequest;

/**
 * 融资融券产品：预约融资融券请求
 */
public class PreapplyActionRequest extends SubSystemRequest {


    /**
     * 构造函数
     */
    public PreapplyActionRequest() {
        super(9018);
    }


    /**
     * 设置 操作类型
     *
     * @param value 字段值
     */
    public void setActionIn(String value) {
        if (dataset != null) {
            dataset.addColumn("action_in");
            // Whichever of setActionIn and setExchangeType runs first on an empty dataset appends
            // the row. The other finds a row count of 1 and skips appending.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("action_in", value);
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
        if (dataset != null) {
            return dataset.getString("fund_account");
        }
        return "";
    }


}
