/*
 * Prepares function 834033 from begin and end dates, client, fund account and entrust way, all
 * stored as strings in a single dataset row. The first setter to find the dataset empty appends
 * that row, and the rest write into it, so the call order does not matter. A null dataset turns
 * every setter into a no-op.
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 834033，对账报告查询。
 */
public class DateRangeReport
        extends EntrustRequest {
    /**
     * 构造函数
     */
    public DateRangeReport() {
        // Every instance targets 834033, passed to the superclass at construction.
        super(834033);
    }

    /**
     * 设置交易起始日
     *
     * @param value String
     */
    public void setBeginDate(String value) {
        // The date string is written without any format or range check.
        if (this.dataset != null) {
            this.dataset.addColumn("begin_date");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("begin_date", value);
        }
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
     * 设置交易终止日
     *
     * @param value String
     */
    public void setEndDate(String value) {
        // The end date goes into the same row as the begin date. Neither value is compared with
        // the other.
        if (this.dataset != null) {
            this.dataset.addColumn("end_date");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("end_date", value);
        }
    }

    /**
     * 设置资金账号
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
        // The entrust way follows the same add-column, append-if-empty, write sequence as the
        // other setters.
        if (this.dataset != null) {
            this.dataset.addColumn("op_entrust_way");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("op_entrust_way", value);
        }
    }

}
