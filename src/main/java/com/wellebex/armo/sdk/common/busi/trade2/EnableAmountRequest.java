/*
 * Builds a request for function 7472 and keeps every parameter as a named string column in the
 * inherited dataset. It also reads back the enable_amount and enable_sell columns from that
 * dataset. Each setter takes the same three steps: add its column, append a row if the dataset has
 * none, then write the string. Because of this the setters share one dataset and can be called in
 * any order. When dataset is null, every setter does nothing and every getter returns an empty
 * string.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EnableAmountRequest extends EntrustRequest {

    /**
     * Rebuilds a request from raw bytes held by the parent. setFunctionId is called after
     * super(data), so 7472 is the last id applied, the same number the no-argument constructor
     * passes up.
     */
    public EnableAmountRequest(byte[] data) {
        super(data);
        this.setFunctionId(7472);
    }

    /**
     * Starts an empty request and hands 7472 to the parent constructor.
     */
    public EnableAmountRequest() {
        super(7472);
    }

    /**
     * The column is named SessionNo with that exact casing, unlike the lower_snake_case names used
     * by the other setters, so code reading it must match this spelling.
     */
    @Override
    public void setSessionNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("SessionNo");
            // appendRow runs only while the dataset is empty. For example, calling setBranchNo and
            // then setClientId appends one row, not two.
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
     * Like every setter here, a null dataset skips the whole body, so the value is silently
     * dropped rather than raising an error.
     */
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

    /**
     * The fund code is stored as given, without trimming or validation, so any format check is
     * left to the caller.
     */
    public void setFundCode(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("fund_code");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("fund_code", value);
        }
    }

    public void setFundCompany(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("fund_company");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("fund_company", value);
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
     * enable_amount is read but never written by any setter in this class. It therefore holds a
     * value only when the dataset was filled elsewhere, for instance from the bytes given to the
     * first constructor.
     */
    public String getEnableAmount() {
        return (this.dataset != null) ? this.dataset.getString("enable_amount") : "";
    }

    /**
     * Reads enable_sell by column name. Renaming the literal here must match whatever filled the
     * dataset, or the lookup misses.
     */
    public String getEnableSell() {
        return (this.dataset != null) ? this.dataset.getString("enable_sell") : "";
    }

}
