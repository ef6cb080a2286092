/*
 * Builds a query for function 355. Setters write entrust way, station, branch, fund account,
 * password and exchange type, and getters read stock, issue and lot-result columns from the same
 * inherited dataset. Each setter is a no-op on a null dataset, and otherwise adds the column,
 * appends a row only when there is none, and updates the value. Each getter returns an empty
 * string instead of reading when the dataset is null. The byte[] constructor lets a caller wrap
 * existing data and use the getters on columns such as issue_price that no setter here writes.
 */
package com.wellebex.armo.sdk.common.busi.ipo;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class StockIssueQuery extends EntrustRequest {
    public StockIssueQuery(byte[] data) {
        super(data);
        // Overwrites whatever id the bytes carried with 355, the same value the no-argument
        // constructor passes.
        setFunctionId(355);
    }

    public StockIssueQuery() {
        super(355);
    }

    @Override
    public void setOpEntrustWay(String opEntrustWay) {
        if (this.dataset != null) {
            this.dataset.addColumn("op_entrust_way");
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
                // Appends a row only on an empty dataset, so all setters write into one shared row
                // instead of one row per field.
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

    public String getExchangeType() {
        return this.dataset != null ? this.dataset.getString("exchange_type") : "";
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

    public String getStockCode() {
        return this.dataset != null ? this.dataset.getString("stock_code") : "";
    }

    /**
     * Overrides the base getter so a null dataset gives an empty string rather than a call on a
     * null reference.
     */
    @Override
    public String getClientId() {
        return this.dataset != null ? this.dataset.getString("client_id") : "";
    }

    /**
     * Reads fund_account, so on a locally built request it returns the value passed to
     * setFundAccount.
     */
    @Override
    public String getFundAccount() {
        return this.dataset != null ? this.dataset.getString("fund_account") : "";
    }

    public String getStockAccount() {
        return this.dataset != null ? this.dataset.getString("stock_account") : "";
    }

    public String getStockName() {
        return this.dataset != null ? this.dataset.getString("stock_name") : "";
    }

    public String getIpoLuckyAmount() {
        return this.dataset != null ? this.dataset.getString("ipo_lucky_amount") : "";
    }

    public String getLuckyBalance() {
        return this.dataset != null ? this.dataset.getString("lucky_balance") : "";
    }

    /**
     * Returns the issue price as a string. Parsing and scale are left to the caller, and a null
     * dataset yields "".
     */
    public String getIssuePrice() {
        return this.dataset != null ? this.dataset.getString("issue_price") : "";
    }
}
