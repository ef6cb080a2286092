/*
 * Prepares function 834007 from client, fund account, entrust way and product code, then exposes
 * prod_end_date, prod_name, prodpre_ratio and prodta_no through getters. It is built empty or from
 * a byte buffer, and the id is 834007 in both cases. Setters add a column, append a row only if
 * the dataset is empty, and write the string. Getters read straight from the same dataset. A null
 * dataset makes setters no-ops and getters return "".
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 834007,产品信息查询。
 */
public class ProdInfoQuery extends EntrustRequest {

    /**
     * ProdInfoQuery构造函数
     * @param buffer byte[]
     */
    public ProdInfoQuery(byte[] buffer) {
        // The buffer goes to the superclass first, and then the id is overwritten with 834007.
        super(buffer);
        this.setFunctionId(834007);
    }

    /**
     * 构造函数
     */
    public ProdInfoQuery() {
        super(834007);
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
     * 设置产品代码
     * @param value
     */
    public void setProdCode(String value) {
        // The product code is the last input. It joins the single row that the first setter call
        // created.
        if (this.dataset != null) {
            this.dataset.addColumn("prod_code");
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("prod_code", value);
        }
    }

    /**
     * 获取产品结束日期
     * @return String
     */
    public String getProdEndDate() {
        // This returns prod_end_date as a raw string, with no date parsing, and "" when there is
        // no dataset.
        if (this.dataset != null) {
            return this.dataset.getString("prod_end_date");
        } else
            return "";
    }

    /**
     * 获取产品名称
     * @return String
     */
    public String getProdName() {
        if (this.dataset != null) {
            return this.dataset.getString("prod_name");
        } else
            return "";
    }

    /**
     * 获取申购费率
     * @return String
     */
    public String getProdpreRatio() {
        // The ratio is returned as text rather than as a number, so callers must convert it
        // themselves.
        if (this.dataset != null) {
            return this.dataset.getString("prodpre_ratio");
        } else
            return "";
    }

    /**
     * 获取交易账号
     * @return String
     */
    public String getProdtaNo() {
        // This reads prodta_no from the dataset. No setter in this class writes that column.
        if (this.dataset != null) {
            return this.dataset.getString("prodta_no");
        } else
            return "";
    }
}
