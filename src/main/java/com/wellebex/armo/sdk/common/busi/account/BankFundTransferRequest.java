/*
 * Builds a request for function 9874 from the same thirteen fields that BankFundTransferQuery
 * sets: bank and fund account numbers, both passwords, a date range, money type, reserve balance,
 * transfer status and the operator fields. Each setter writes one named string column into a
 * single dataset row. It creates the column first and the row only when the dataset has none, so
 * callers may set fields in any order. A null dataset turns every setter into a no-op.
 * getErrorInfo then falls back to an empty string, so reading the result never needs a null check
 * on the dataset.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class BankFundTransferRequest extends EntrustRequest {
    /**
     * Hands 9874 to the EntrustRequest constructor; the dataset that the setters fill is reached
     * only through the inherited field.
     */
    public BankFundTransferRequest() {
        super(9874);
    }

    /**
     * Sets bank_no; like every setter here, it silently skips the write when dataset is null, so a
     * lost value shows up only later, on the receiving side.
     */
    public void setBankNo(String bankNo) {
        if (dataset != null) {
            dataset.addColumn("bank_no");
            // Appends the single row only when the dataset is empty; without this step,
            // updateString would have no row to write into on the first call.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            // Writes after addColumn, so the bank_no column already exists when the value is
            // stored.
            dataset.updateString("bank_no", bankNo);
        }
    }

    /**
     * Stores bank_password as plain string data in the same row as the account password written by
     * setPassword.
     */
    public void setBankPassword(String bankPassword) {
        if (dataset != null) {
            dataset.addColumn("bank_password");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("bank_password", bankPassword);
        }
    }

    public void setBeginDate(String beginDate) {
        if (dataset != null) {
            dataset.addColumn("begin_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("begin_date", beginDate);
        }
    }

    /**
     * Overrides the inherited setter so the branch number goes into this dataset under branch_no.
     */
    @Override
    public void setBranchNo(String branchNo) {
        if (dataset != null) {
            dataset.addColumn("branch_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("branch_no", branchNo);
        }
    }

    @Override
    public void setClientId(String clientId) {
        if (dataset != null) {
            dataset.addColumn("client_id");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("client_id", clientId);
        }
    }

    public void setEndDate(String endDate) {
        if (dataset != null) {
            dataset.addColumn("end_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("end_date", endDate);
        }
    }

    @Override
    public void setFundAccount(String fundAccount) {
        if (dataset != null) {
            dataset.addColumn("fund_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("fund_account", fundAccount);
        }
    }

    public void setMoneyType(String moneyType) {
        if (dataset != null) {
            dataset.addColumn("money_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("money_type", moneyType);
        }
    }

    @Override
    public void setOpEntrustWay(String opEntrustWay) {
        if (dataset != null) {
            dataset.addColumn("op_entrust_way");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_entrust_way", opEntrustWay);
        }
    }

    @Override
    public void setOpStation(String opStation) {
        if (dataset != null) {
            dataset.addColumn("op_station");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_station", opStation);
        }
    }

    @Override
    public void setPassword(String password) {
        if (dataset != null) {
            dataset.addColumn("password");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("password", password);
        }
    }

    /**
     * Stores reserve_balance as a string; no number parsing or range check happens in this class.
     */
    public void setReserveBalance(String reserveBalance) {
        if (dataset != null) {
            dataset.addColumn("reserve_balance");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("reserve_balance", reserveBalance);
        }
    }

    public void setTransStatus(String transStatus) {
        if (dataset != null) {
            dataset.addColumn("trans_status");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("trans_status", transStatus);
        }
    }

    /**
     * Returns error_info from the dataset, or an empty string when none is attached; the test is
     * written in positive form but gives the same result as in the query class.
     */
    @Override
    public String getErrorInfo() {
        return dataset != null ? dataset.getString("error_info") : "";
    }
}
