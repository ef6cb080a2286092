/*
 * Prepares a request under function 7473 that carries account, fund and amount parameters as
 * string columns in the inherited dataset. It reads an entrust_no back from the same dataset.
 * Every setter adds its column, makes sure at least one row exists, and then writes the value, so
 * setters can run in any order against one shared dataset. A null dataset turns each setter into a
 * no-op and the getter into an empty-string result.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundEntrustRequest extends EntrustRequest {

    /**
     * Java requires super(data) to run first. setFunctionId follows it, so 7473 is the id this
     * object ends with whatever the parent set while reading the bytes.
     */
    public FundEntrustRequest(byte[] data) {
        super(data);
        this.setFunctionId(7473);
    }

    /**
     * Fresh request with no data, passing 7473 to the parent.
     */
    public FundEntrustRequest() {
        super(7473);
    }

    @Override
    public void setSessionNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("SessionNo");
            // This check ensures a row exists before updateString writes, and it adds one only on
            // the first write into an empty dataset.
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
     * The amount travels as text, not as a number, and no range or format check happens here. For
     * example, setEntrustAmount("1000.00") stores exactly that string under entrust_amount.
     */
    public void setEntrustAmount(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("entrust_amount");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("entrust_amount", value);
        }
    }

    /**
     * Overrides the parent setter but writes the same column shape as the rest, so the column name
     * entrust_safety is what reaches the dataset.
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
     * Together with setFundCompany this names the fund the entrust_amount applies to. Both write
     * separate columns, so setting one does not clear the other.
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
     * entrust_no is never written by this class, so it is empty until the dataset holds that
     * column from another source such as the byte constructor.
     */
    public String getEntrustNo() {
        return (this.dataset != null) ? this.dataset.getString("entrust_no") : "";
    }

}
