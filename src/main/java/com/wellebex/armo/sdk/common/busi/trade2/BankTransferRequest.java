/*
 * Builds the request for function 452: it fills identity, session, password and fund account
 * fields into the inherited dataset and reads bank details back. Every setter overrides an
 * inherited one and follows the same steps: add the column, append a row only while the dataset is
 * empty, then write the string. All of this is skipped when dataset is null. Getters return ""
 * when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * Description:银行转帐请求包
 */

public class BankTransferRequest extends EntrustRequest {
    /**
     * Passes the bytes to the parent, then sets function id 452, the same id the no-argument
     * constructor passes.
     */
    public BankTransferRequest(byte [] req) {
        super(req);
        setFunctionId(452);
    }
    public BankTransferRequest() {
        super(452);
    }

    @Override
    public void setSessionNo(String str) {
        if (dataset != null) {
            // The column is named "SessionNo" in this exact mixed case, unlike the lower-case
            // underscore names of the other columns.
            dataset.addColumn("SessionNo");
            // Only the first setter to run appends the row. For example, setSessionNo then
            // setPassword gives one row holding both columns, because the second call sees a count
            // of one.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("SessionNo",str);
        }
    }
    @Override
    public void setBranchNo(String str) {
        if (dataset != null) {
            dataset.addColumn("branch_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("branch_no",str);
        }
    }
    @Override
    public void setClientId(String str) {
        if (dataset != null) {
            dataset.addColumn("client_id");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("client_id",str);
        }
    }
    @Override
    public void setEntrustSafety(String str) {
        if (dataset != null) {
            dataset.addColumn("entrust_safety");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_safety",str);
        }
    }
    @Override
    public void setFundAccount(String str) {
        if (dataset != null) {
            dataset.addColumn("fund_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("fund_account",str);
        }
    }
    @Override
    public void setOpEntrustWay(String str) {
        if (dataset != null) {
            dataset.addColumn("op_entrust_way");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_entrust_way",str);
        }
    }
    @Override
    public void setOpStation(String str) {
        if (dataset != null) {
            dataset.addColumn("op_station");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_station",str);
        }
    }
    @Override
    public void setPassword(String str) {
        if (dataset != null) {
            dataset.addColumn("password");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("password",str);
        }
    }

    /**
     * These getters read columns such as bank_no that no setter here writes, and they return ""
     * when dataset is null.
     */
    public String getBankNo() {
        return dataset != null ? dataset.getString("bank_no"):"";
    }

    public String getMoneyType() {
        return dataset != null ? dataset.getString("money_type"):"";
    }

    public String getBankAccount() {
        return dataset != null ? dataset.getString("bank_account"):"";
    }

    public String getBankName() {
        return dataset != null ? dataset.getString("bank_name"):"";
    }

    public String getBankPasswordRequire() {
        return dataset != null ? dataset.getString("bank_password_require"):"";
    }

    /**
     * Reads showpassword with the same empty-string fallback as the other getters.
     */
    public String getShowpassword() {
        return dataset != null ? dataset.getString("showpassword") : "";
    }
}
