/*
 * Builds a funds query for function 9875 from branch, client id, fund account, money type, entrust
 * way, station and password, all written as string columns into the inherited dataset. The setters
 * share one pattern: no-op on a null dataset, add the column, append a row only when none exists,
 * then update the value. As a result, all fields land in one row however many setters run.
 * getErrorInfo reads the error_info column from that same dataset and falls back to an empty
 * string when there is none.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class MoneyQueryRequest extends EntrustRequest {
    public MoneyQueryRequest() {
        // Passes 9875 to the EntrustRequest constructor, whose dataset the setters and
        // getErrorInfo depend on.
        super(9875);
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
    public void setClientId(String clientId) {
        // Same guard-add-append-update sequence as setBranchNo, only the column name differs.
        if (this.dataset != null) {
            this.dataset.addColumn("client_id");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("client_id", clientId);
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
     * Not an override, so only this request type exposes money_type. The value is stored as given,
     * and an empty or null string is passed straight to updateString.
     */
    public void setMoneyType(String moneyType) {
        if (this.dataset != null) {
            this.dataset.addColumn("money_type");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("money_type", moneyType);
        }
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
                this.dataset.appendRow();
            }
            this.dataset.updateString("op_station", opStation);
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

    /**
     * The dataset null check guards only the read; on a dataset that has no error_info column, the
     * result depends on getString.
     */
    @Override
    public String getErrorInfo() {
        return this.dataset != null ? this.dataset.getString("error_info") : "";
    }
}
