/*
 * Prepares function 834019 from client id, fund account, entrust way and query mode, all written
 * as strings into one shared dataset row. Each setter creates that row only when the dataset has
 * none. The two getters read client_id and fund_account back from the same dataset, and return ""
 * when it is null, just as the setters skip a null dataset.
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 834019,客户号查询。
 */
public class ClientAccountQuery extends EntrustRequest {
    /**
     * ClientAccountQuery构造函数
     */
    public ClientAccountQuery() {
        // Only the no-argument constructor exists here, so every instance starts from the
        // superclass with id 834019.
        super(834019);
    }

    /**
     * 设置客户号
     * @param value
     */
    @Override
    public void setClientId(String value) {
        // The client id is written into the one row that the first setter call creates.
        if (this.dataset != null) {
            this.dataset.addColumn("client_id");
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("client_id", value);
        }
    }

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
     * 设置查询方式
     * @param value
     */
    public void setQueryMode(String value) {
        // query_mode is added as its own column in that same row and is stored without validation.
        if (this.dataset != null) {
            this.dataset.addColumn("query_mode");
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("query_mode", value);
        }
    }

    /**
     * 获取客户号
     * @return String
     */
    @Override
    public String getClientId() {
        // This reads the column that setClientId writes, so the result reflects whatever the
        // dataset holds when it is called.
        if (this.dataset != null) {
            return this.dataset.getString("client_id");
        } else
            return "";
    }

    /**
     * 获取资金账号
     * @return String
     */
    @Override
    public String getFundAccount() {
        if (this.dataset != null) {
            return this.dataset.getString("fund_account");
        } else
            return "";
    }
}
