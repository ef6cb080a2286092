/*
 * Prepares function 834011 from client, entrust balance, fund account, entrust way, product code
 * and prodta_no. Every setter adds its column and appends a row only when the dataset is empty
 * before writing, so all six values end up in one row regardless of call order. When the inherited
 * dataset is null, the setters store nothing.
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 834011,委托认购查询。
 */
public class EntrustBalanceQuery
        extends EntrustRequest {
    /**
     * 构造函数
     */
    public EntrustBalanceQuery() {
        // Only the no-argument constructor is provided, and it fixes the id at 834011.
        super(834011);
    }

    /**
     * 设置客户号
     *
     * @param value String
     */
    @Override
    public void setClientId(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("client_id");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("client_id", value);
        }
    }

    /**
     * 设置委托金额
     *
     * @param value String
     */
    public void setEntrustBalance(String value) {
        // The balance is stored as a string exactly as passed. Nothing here parses it or checks
        // its sign.
        if (this.dataset != null) {
            this.dataset.addColumn("entrust_balance");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("entrust_balance", value);
        }
    }

    /**
     * 设置资金账户
     *
     * @param value String
     */
    @Override
    public void setFundAccount(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("fund_account");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("fund_account", value);
        }
    }

    /**
     * 设置下单方式
     *
     * @param value String
     */
    @Override
    public void setOpEntrustWay(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("op_entrust_way");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("op_entrust_way", value);
        }
    }

    /**
     * 设置产品代码
     *
     * @param value String
     */
    public void setProdCode(String value) {
        // The product code goes into the row shared with the other fields.
        if (this.dataset != null) {
            this.dataset.addColumn("prod_code");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("prod_code", value);
        }
    }

    /**
     * 设置交易账号
     *
     * @param value String
     */
    public void setProdtaNo(String value) {
        // prodta_no follows the same steps. A repeated call writes the same column of the same row
        // rather than adding a row.
        if (this.dataset != null) {
            this.dataset.addColumn("prodta_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("prodta_no", value);
        }
    }
}
