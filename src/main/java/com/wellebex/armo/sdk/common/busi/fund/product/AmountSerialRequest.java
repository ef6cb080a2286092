/*
 * Prepares function 834012, which carries an amount plus client, fund account, entrust way,
 * product code and prodta_no, and reads back serial_no. An instance is made either with no
 * arguments or from a byte buffer, and in both cases it ends with function id 834012. Every setter
 * adds its column, appends a row only if none exists, and writes the string, so all fields share
 * one row. The setters skip a null dataset, and getSerialNo returns an empty string for one.
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 834012, 根据金额设置赎（转）换份额请求。
 */

public class AmountSerialRequest extends EntrustRequest {

    /**
     * AmountSerialRequest构造函数
     * @param buffer byte[]
     */
    public AmountSerialRequest(byte[] buffer) {
        // The buffer is handed to the superclass first, and the id is set after it, so the id ends
        // as 834012 whatever the superclass took from the buffer.
        super(buffer);
        this.setFunctionId(834012);
    }

    /**
     * 构造函数
     */
    public AmountSerialRequest() {
        // The no-argument path passes the id straight to the superclass and starts with no fields
        // set.
        super(834012);
    }

    /**
     * 设置金额
     * @param value
     */
    public void setAmount(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("amount");
            // Only an empty dataset gets a new row, so the amount shares the row with the other
            // fields, whichever setter runs first.
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("amount", value);
        }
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
        if (this.dataset != null) {
            this.dataset.addColumn("prod_code");
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("prod_code", value);
        }
    }

    /**
     * 设置产品交易账号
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
     * 获取流水号
     * @return String
     */
    public String getSerialNo() {
        // This reads the same dataset the setters write into. A null dataset yields "" rather than
        // null or an exception.
        if (this.dataset != null) {
            return this.dataset.getString("serial_no");
        } else
            return "";
    }
}
