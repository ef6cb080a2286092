/*
 * Forms a request under function 28413 that writes account, session and stock_code inputs as
 * string columns into the inherited dataset. It reads a valid_date value back from that dataset.
 * Each setter adds its column, makes sure at least one row exists, and writes the string. The
 * getter looks its column up by name, and both fall back quietly when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ValidDateRequest extends EntrustRequest {

    /**
     * Loads from bytes in the parent, then calls setFunctionId so 28413 is the id the object ends
     * with.
     */
    public ValidDateRequest(byte[] data) {
        super(data);
        this.setFunctionId(28413);
    }

    /**
     * Empty request, passing 28413 to the parent.
     */
    public ValidDateRequest() {
        super(28413);
    }

    @Override
    public void setSessionNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("SessionNo");
            // The row is created lazily on the first write into an empty dataset, and later setter
            // calls reuse it rather than appending.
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
     * stock_code is the one input here beyond the shared account and session fields, written as
     * plain text.
     */
    public void setStockCode(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("stock_code");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("stock_code", value);
        }
    }

    /**
     * valid_date is not written by any setter in this class. It has a value only when the dataset
     * already holds it, and an empty string is returned when dataset is null.
     */
    public String getValidDate() {
        return (this.dataset != null) ? this.dataset.getString("valid_date") : "";
    }

}
