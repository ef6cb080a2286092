/*
 * Assembles a request under function 28503 whose parameters, including expiry_date and
 * ofcash_balance, become string columns in the inherited dataset. Each setter adds its column,
 * appends a row only when the dataset is empty, and writes the string, so setters share the
 * dataset and are order-independent. The class declares no getters of its own, so results are read
 * through whatever the parent offers. When dataset is null, every setter here silently does
 * nothing.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundExpiryRequest extends EntrustRequest {

    /**
     * Loads the request from bytes via the parent, then applies 28503 afterwards so that number is
     * the last function id set.
     */
    public FundExpiryRequest(byte[] data) {
        super(data);
        this.setFunctionId(28503);
    }

    /**
     * An empty request with 28503 given to the parent.
     */
    public FundExpiryRequest() {
        super(28503);
    }

    @Override
    public void setSessionNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("SessionNo");
            // The empty-dataset check keeps repeated setter calls from adding extra rows; the
            // first call appends, and later calls only update.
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

    /**
     * The date is kept as plain text, with no parsing or format enforcement, so for example
     * "20240101" and "2024-01-01" are both stored unchanged.
     */
    public void setExpiryDate(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("expiry_date");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("expiry_date", value);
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

    public void setFundCode(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("fund_code");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("fund_code", value);
        }
    }

    /**
     * ofcash_balance is also passed as text. Any numeric meaning is applied outside this class,
     * since the value is written exactly as received.
     */
    public void setOfcashBalance(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("ofcash_balance");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("ofcash_balance", value);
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

    /**
     * The value is written unchanged into the password column, like every other field.
     */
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

}
