/*
 * Prepares function 834023 from client, fund account, entrust way, entrust price, product code,
 * product kind and prodta_no, and exposes enable_buy_amount through a getter. It can be built
 * empty or from a byte buffer, and the function id is forced to 834023 either way. Setters share
 * one rule: add the column, create a row only if the dataset is empty, then write the string into
 * it. Every setter ignores a null dataset. The getter returns "" when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 834023,认购可返回认购金额。
 */
public class BuyAmountQuery extends EntrustRequest {
    /**
     * BuyAmountQuery构造函数
     * @param buffer byte[]
     */
    public BuyAmountQuery(byte[] buffer) {
        // The id is set after the buffer is handed to the superclass, so 834023 replaces any id
        // the superclass set from the buffer.
        super(buffer);
        this.setFunctionId(834023);
    }

    /**
     * 构造函数
     */
    public BuyAmountQuery() {
        // Without a buffer, the superclass receives 834023 directly.
        super(834023);
    }

    /**
     * This overrides the inherited setter so the value goes into the client_id column of the
     * shared single row. The no-row case is handled by appending before the write.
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
     * 设置委托价格
     * @param value
     */
    public void setEntrustPrice(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("entrust_price");
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("entrust_price", value);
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
     * This overrides the inherited setter with the same add-column, append-if-empty, then write
     * sequence used by every setter here.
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
     * 设置产品种类
     * @param value
     */
    public void setProdProp(String value) {
        // prod_prop is stored as the given string, with no check, and in the same row as the other
        // fields.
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
     * 获取可认购金额
     * @return String
     */
    public String getEnableBuyAmount() {
        // This reads enable_buy_amount from the same dataset the setters fill. A null dataset
        // gives "" instead of failing.
        if (this.dataset != null) {
            return this.dataset.getString("enable_buy_amount");
        } else
            return "";
    }
}
