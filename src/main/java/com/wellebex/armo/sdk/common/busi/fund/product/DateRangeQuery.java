/*
 * Prepares function 834031 from a begin date and an end date plus client, fund account and entrust
 * way. Each value goes as a string into one dataset row, which is created when the first setter
 * finds the dataset empty. The getters for client_id and fund_account read that same dataset.
 * Setters ignore a null dataset, and getters return "" for it.
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 834031,二类（三类）对账查询。
 */
public class DateRangeQuery
        extends EntrustRequest {
    /**
     * 构造函数
     */
    public DateRangeQuery() {
        // The function id is fixed to 834031 through the superclass constructor.
        super(834031);
    }

    /**
     * 设置交易起始日
     *
     * @param value String
     */
    public void setBeginDate(String value) {
        // The begin date is stored exactly as passed. Nothing here checks its format or checks
        // that it is not after the end date.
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
        // end_date shares the row with begin_date, so both bounds travel in the same record
        // whichever is set first.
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
        if (this.dataset != null) {
            this.dataset.addColumn("op_entrust_way");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("op_entrust_way", value);
        }
    }

    /**
     * 获取客户号
     *
     * @return String
     */
    @Override
    public String getClientId() {
        // This reads client_id from the shared dataset. A null dataset gives "" rather than null.
        if (this.dataset != null) {
            return this.dataset.getString("client_id");
        } else {
            return "";
        }
    }

    /**
     * 获取资金账号
     *
     * @return String
     */
    @Override
    public String getFundAccount() {
        // fund_account is read the same way, with "" as the result when no dataset exists.
        if (this.dataset != null) {
            return this.dataset.getString("fund_account");
        } else {
            return "";
        }
    }
}
