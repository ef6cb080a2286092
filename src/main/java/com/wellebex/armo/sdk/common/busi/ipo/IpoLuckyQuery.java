/*
 * Builds a query for function 356, either empty or from raw bytes. Setters write account fields,
 * exchange type, stock code and ipo_accancel_amount into the inherited dataset, and getters read
 * occur_balance, lucky_balance, ipo_lucky_amount and ipo_accancel_amount back from it. Each setter
 * does nothing when the dataset is null, adds its column, appends a row only while the dataset is
 * empty, then updates the value. Each getter returns an empty string instead of reading when the
 * dataset is null. ipo_accancel_amount is the one column with both a setter and a getter, so a
 * value set locally can be read back unchanged.
 */
package com.wellebex.armo.sdk.common.busi.ipo;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class IpoLuckyQuery extends EntrustRequest {
    public IpoLuckyQuery(byte[] data) {
        super(data);
        // Runs after super(data) so the id is 356 on both construction paths.
        setFunctionId(356);
    }

    public IpoLuckyQuery() {
        super(356);
    }

    @Override
    public void setOpEntrustWay(String opEntrustWay) {
        if (this.dataset != null) {
            this.dataset.addColumn("op_entrust_way");
            // Guarantees a row for updateString. Later setters see a count of one and skip the
            // append, so the fields share that row.
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("op_entrust_way", opEntrustWay);
        }
    }

    @Override
    public void setOpStation(String opStation) {
        if (this.dataset != null) {
            this.dataset.addColumn("op_station");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("op_station", opStation);
        }
    }

    @Override
    public void setBranchNo(String branchNo) {
        if (this.dataset != null) {
            this.dataset.addColumn("branch_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("branch_no", branchNo);
        }
    }

    @Override
    public void setFundAccount(String fundAccount) {
        if (this.dataset != null) {
            this.dataset.addColumn("fund_account");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("fund_account", fundAccount);
        }
    }

    /**
     * Stored as a plain string column like the other fields.
     */
    @Override
    public void setPassword(String password) {
        if (this.dataset != null) {
            this.dataset.addColumn("password");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("password", password);
        }
    }

    @Override
    public void setExchangeType(String exchangeType) {
        if (this.dataset != null) {
            this.dataset.addColumn("exchange_type");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("exchange_type", exchangeType);
        }
    }

    public void setStockCode(String stockCode) {
        if (this.dataset != null) {
            this.dataset.addColumn("stock_code");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("stock_code", stockCode);
        }
    }

    /**
     * Not an override. It writes the same column getIpoAccancelAmount reads, so setting "100" and
     * then calling the getter on the same object returns "100" through getString.
     */
    public void setIpoAccancelAmount(String ipoAccancelAmount) {
        if (this.dataset != null) {
            this.dataset.addColumn("ipo_accancel_amount");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("ipo_accancel_amount", ipoAccancelAmount);
        }
    }

    /**
     * No setter here writes occur_balance, lucky_balance or ipo_lucky_amount, so these getters
     * return whatever the dataset holds under those names, for example after decoding bytes.
     */
    public String getOccurBalance() {
        return this.dataset != null ? this.dataset.getString("occur_balance") : "";
    }

    public String getLuckyBalance() {
        return this.dataset != null ? this.dataset.getString("lucky_balance") : "";
    }

    public String getIpoLuckyAmount() {
        return this.dataset != null ? this.dataset.getString("ipo_lucky_amount") : "";
    }

    public String getIpoAccancelAmount() {
        return this.dataset != null ? this.dataset.getString("ipo_accancel_amount") : "";
    }
}
