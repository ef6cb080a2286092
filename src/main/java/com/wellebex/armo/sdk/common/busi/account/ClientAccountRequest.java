/*
 * Builds a request for function 256 by writing branch number, client id, fund account, entrust
 * way, station and password as string columns into the dataset inherited from EntrustRequest.
 * Every setter follows one pattern: it does nothing when the dataset is null, adds the named
 * column, appends a row only if the dataset is still empty, then writes the value under that
 * column name. Because a row is appended only when the count is zero, setters can be called in any
 * order and the first one to run creates the row.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ClientAccountRequest extends EntrustRequest {
    public ClientAccountRequest() {
        // Passes 256 to the EntrustRequest constructor, which is expected to create the dataset
        // that every setter below writes into.
        super(256);
    }

    @Override
    public void setBranchNo(String branchNo) {
        // A null dataset turns the call into a silent no-op, so the value is dropped without an
        // error.
        if (this.dataset != null) {
            this.dataset.addColumn("branch_no");
            // Makes sure a row exists before updateString. On an empty dataset this appends the
            // first row, and later setters find a count of one and reuse it.
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("branch_no", branchNo);
        }
    }

    @Override
    public void setClientId(String clientId) {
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

    /**
     * The password is stored as a plain string column like any other field, with no encoding done
     * here.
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
}
