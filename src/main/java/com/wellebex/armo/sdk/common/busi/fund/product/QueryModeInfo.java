/*
 * Prepares function 834020 from client, fund account, entrust way and query mode, all stored as
 * strings in a single dataset row that the first setter creates when the dataset is empty. The
 * error_info and fund_account getters read that same dataset. A null dataset turns the setters
 * into no-ops and makes the getters return "".
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 834020,查询方式信息查询。
 */
public class QueryModeInfo extends EntrustRequest {

    /**
     * QueryModeInfo构造函数
     */
    public QueryModeInfo() {
        // Only the no-argument constructor exists, and it fixes the id at 834020.
        super(834020);
    }

    /**
     * 设置客户号
     * @param value
     */
    @Override
    public void setClientId(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("client_id");
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("client_id", value);
        }
    }

    /**
     * 设置资金账号
     * @param value
     */
    @Override
    public void setFundAccount(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("fund_account");
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("fund_account", value);
        }
    }

    /**
     * 设置下单方式
     * @param value
     */
    @Override
    public void setOpEntrustWay(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("op_entrust_way");
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("op_entrust_way", value);
        }
    }

    /**
     * 设置查询方式
     * @param value
     */
    public void setQueryMode(String value) {
        // query_mode is added to the shared row and stored without validation.
        if (this.dataset != null) {
            this.dataset.addColumn("query_mode");
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("query_mode", value);
        }
    }

    /**
     * 获取错误信息
     * @return String
     */
    @Override
    public String getErrorInfo() {
        // This overrides the inherited getter to read error_info straight from the dataset,
        // falling back to "" when it is null.
        if (this.dataset != null) {
            return this.dataset.getString("error_info");
        } else
            return "";
    }

    /**
     * 获取资金账号
     * @return String
     */
    @Override
    public String getFundAccount() {
        // This returns the fund_account column that setFundAccount writes.
        if (this.dataset != null) {
            return this.dataset.getString("fund_account");
        } else
            return "";
    }
}
