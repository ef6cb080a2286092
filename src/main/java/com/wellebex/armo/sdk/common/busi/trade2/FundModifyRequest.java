/*
 * Forms a request under function 28504 whose setters write string columns into the inherited
 * dataset. Its getters read modify_date, modify_time, money_type, ofcash_balance and client_id
 * back from that dataset. The setters follow one pattern: add the column, append a row if there is
 * none, then write. The getters look columns up by name and fall back to an empty string when
 * dataset is null. Of the columns read, only client_id is also written by this class.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundModifyRequest extends EntrustRequest {

    /**
     * Reconstructs from bytes through the parent, then sets 28504 last so this class's id is the
     * one the object keeps.
     */
    public FundModifyRequest(byte[] data) {
        super(data);
        this.setFunctionId(28504);
    }

    /**
     * Empty request, with 28504 passed to the parent.
     */
    public FundModifyRequest() {
        super(28504);
    }

    @Override
    public void setSessionNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("SessionNo");
            // A row is appended only when none exists, so every setter after the first writes
            // without growing the row count.
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("SessionNo", value);
        }
    }

    @Override
    public void setBranchNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("branch_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("branch_no", value);
        }
    }

    @Override
    public void setEntrustSafety(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("entrust_safety");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("entrust_safety", value);
        }
    }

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

    @Override
    public void setOpStation(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("op_station");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("op_station", value);
        }
    }

    @Override
    public void setPassword(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("password");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("password", value);
        }
    }

    /**
     * Reads the same client_id column that setClientId writes. Both depend on dataset being
     * non-null, and the getter returns an empty string otherwise.
     */
    @Override
    public String getClientId() {
        return (this.dataset != null) ? this.dataset.getString("client_id") : "";
    }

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
     * modify_date and modify_time are never written here. They carry values only if the dataset
     * already held them, for example from the bytes passed to the first constructor.
     */
    public String getModifyDate() {
        return (this.dataset != null) ? this.dataset.getString("modify_date") : "";
    }

    public String getModifyTime() {
        return (this.dataset != null) ? this.dataset.getString("modify_time") : "";
    }

    /**
     * Same read-only pattern for money_type. A missing dataset yields an empty string rather than
     * null.
     */
    public String getMoneyType() {
        return (this.dataset != null) ? this.dataset.getString("money_type") : "";
    }

    /**
     * ofcash_balance is read but not set by this class, unlike requests that write it.
     */
    public String getOfcashBalance() {
        return (this.dataset != null) ? this.dataset.getString("ofcash_balance") : "";
    }

}
