/*
 * Prepares function 834018 from client, fund account, entrust way and product code, and reads
 * client_id, enable_amount and fund_account back from the same dataset. It can be built empty or
 * from a byte buffer, and both paths end with id 834018. Setters append a row only when the
 * dataset is empty, so all values share one row. Null-dataset calls are skipped by the setters and
 * give "" from the getters.
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 834018,产品可赎回信息查询。
 */
public class ProdEnableAmountQuery extends EntrustRequest {

    /**
     * 构造函数
     * @param buffer byte[]
     */
    public ProdEnableAmountQuery(byte[] buffer) {
        // The function id is set after the buffer reaches the superclass, so 834018 wins over any
        // id the superclass took from the buffer.
        super(buffer);
        this.setFunctionId(834018);
    }

    /**
     * 构造函数
     */
    public ProdEnableAmountQuery() {
        super(834018);
    }

    /**
     * This overrides the inherited setter: it adds client_id, creates the row if it is missing,
     * and writes the value.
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
     * 设置产品代码
     * @param value
     */
    public void setProdCode(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("prod_code");
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("prod_code", value);
        }
    }

    /**
     * This reads back the column setClientId writes, with "" when the dataset is null.
     */
    @Override
    public String getClientId() {
        if (this.dataset != null) {
            return this.dataset.getString("client_id");
        } else
            return "";
    }

    /**
     * 获取可赎回份额
     * @return String
     */
    public String getEnableAmount() {
        // enable_amount has no setter here, so this returns only what the dataset already holds,
        // or "" when there is no dataset.
        if (this.dataset != null) {
            return this.dataset.getString("enable_amount");
        } else
            return "";
    }

    @Override
    public String getFundAccount() {
        if (this.dataset != null) {
            return this.dataset.getString("fund_account");
        } else
            return "";
    }
}
