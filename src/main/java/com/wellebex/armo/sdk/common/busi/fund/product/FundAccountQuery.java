/*
 * Prepares function 834021 from client id, fund account and entrust way, written as strings into
 * one shared dataset row. getFundAccount reads the fund_account column back from that same dataset
 * and returns "" when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 834021,资金账号查询。
 */
public class FundAccountQuery extends EntrustRequest {
    /**
     * 构造函数
     */
    public FundAccountQuery() {
        // The id is fixed at 834021 through the superclass constructor.
        super(834021);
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
     * This overrides the inherited setter so that fund_account is added and written into the
     * single row.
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
     * 获取资金账号
     * @return String
     */
    @Override
    public String getFundAccount() {
        // This reads the same column the setter writes, so the result depends on the dataset's
        // contents at the time of the call.
        if (this.dataset != null) {
            return this.dataset.getString("fund_account");
        } else
            return "";
    }
}
