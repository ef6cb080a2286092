/*
 * Prepares function 834022 from client, fund account, entrust way, product code, product kind and
 * prodta_no, and reads enable_amount, error_info and fund_account back. It is built either empty
 * or from a byte buffer, and in both cases the id is 834022. Setters add a column, append a row
 * only if none exists, and write the string, so all inputs share one row. Getters return "" and
 * setters do nothing when the dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 834022,可赎回/可转换份额查询。
 */
public class EnableAmountQuery extends EntrustRequest {
    /**
     * EnableAmountQuery构造函数
     * @param buffer byte[]
     */
    public EnableAmountQuery(byte[] buffer) {
        // The buffer is passed to the superclass before the id is set, so 834022 overrides any id
        // the superclass took from it.
        super(buffer);
        this.setFunctionId(834022);
    }

    /**
     * 构造函数
     */
    public EnableAmountQuery() {
        // The empty constructor hands 834022 straight to the superclass.
        super(834022);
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
     * This overrides the inherited setter to write fund_account into the shared single row.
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
     * The entrust way is stored through the same add-column, append-if-empty, write steps.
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
     * 设置产品性质
     * @param value
     */
    public void setProdProp(String value) {
        // prod_prop is kept as a plain string in that row, without any check.
        if (this.dataset != null) {
            this.dataset.addColumn("prod_prop");
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("prod_prop", value);
        }
    }

    /**
     * 设置交易账号
     * @param value
     */
    public void setProdtaNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("prodta_no");
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("prodta_no", value);
        }
    }

    /**
     * 获取可赎回份额
     * @return String
     */
    public String getEnableAmount() {
        // This reads enable_amount from the same dataset the setters fill. The result is "" when
        // there is no dataset.
        if (this.dataset != null) {
            return this.dataset.getString("enable_amount");
        } else
            return "";
    }

    /**
     * 获取错误信息
     * @return String
     */
    @Override
    public String getErrorInfo() {
        // This overrides the inherited getter to read the error_info column directly from the
        // dataset, with "" for a null dataset.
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
        // This returns fund_account from the dataset, which is the same column setFundAccount
        // writes.
        if (this.dataset != null) {
            return this.dataset.getString("fund_account");
        } else
            return "";
    }
}
