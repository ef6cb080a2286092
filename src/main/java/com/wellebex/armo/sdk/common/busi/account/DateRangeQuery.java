/*
 * Builds a date-range request for function 9877 by writing begin and end dates plus the usual
 * account fields (branch, fund account, entrust way, station, password) into the inherited
 * dataset, and reads back an error_info column. Each setter skips its work when the dataset is
 * null, adds its column, appends a row only while the dataset is empty, then writes the string.
 * The dates are stored exactly as given, with no parsing or range check, so their format and order
 * are the caller's to get right.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class DateRangeQuery extends EntrustRequest {
    public DateRangeQuery() {
        // Passes 9877 to the base constructor that sets up the dataset shared by all setters and
        // getErrorInfo.
        super(9877);
    }

    /**
     * Not an override, unlike most setters here. If it runs first on a fresh request it appends
     * the row, and setEndDate then only adds its column. Nothing checks that the begin date comes
     * before the end date.
     */
    public void setBeginDate(String beginDate) {
        if (this.dataset != null) {
            this.dataset.addColumn("begin_date");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("begin_date", beginDate);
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

    /**
     * Writes end_date into the same row as begin_date, because a row is appended only while the
     * dataset has none.
     */
    public void setEndDate(String endDate) {
        if (this.dataset != null) {
            this.dataset.addColumn("end_date");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("end_date", endDate);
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
     * Returns an empty string rather than null when there is no dataset, so callers can test the
     * result without a null check. With a dataset, it returns whatever getString gives for
     * error_info.
     */
    @Override
    public String getErrorInfo() {
        return this.dataset != null ? this.dataset.getString("error_info") : "";
    }
}
