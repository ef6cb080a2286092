/*
 * Creates a request under function 7475 that writes a large set of string columns into the
 * inherited dataset. These include ofcash_balance, ofcash_status, stock_account and trans_account.
 * It reads a serial_no back from the dataset. Every setter adds its column, appends a row if the
 * dataset has none, and then writes the value, so the many setters can be called in any order on
 * one dataset. A null dataset makes each setter a no-op and the getter return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class OfcashRequest extends EntrustRequest {

    /**
     * Decodes from bytes via the parent, then sets 7475 after the fact so it is the final function
     * id.
     */
    public OfcashRequest(byte[] data) {
        super(data);
        this.setFunctionId(7475);
    }

    /**
     * Empty request with 7475 handed to the parent.
     */
    public OfcashRequest() {
        super(7475);
    }

    @Override
    public void setSessionNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("SessionNo");
            // The first setter to run on an empty dataset appends the row. For example, after ten
            // different setters the row count is still one, assuming the dataset started empty.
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
     * exchange_type is written unchanged as text, like every other field here.
     */
    @Override
    public void setExchangeType(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("exchange_type");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("exchange_type", value);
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

    public void setFundCompany(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("fund_company");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("fund_company", value);
        }
    }

    /**
     * The balance travels as text, so a caller passing "100.5" stores exactly those characters
     * under ofcash_balance.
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

    /**
     * ofcash_status is written separately from ofcash_balance, so setting one never touches the
     * other column.
     */
    public void setOfcashStatus(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("ofcash_status");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("ofcash_status", value);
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
     * stock_account and trans_account below are plain string columns; an empty string is stored as
     * given, while a null dataset skips the write.
     */
    public void setStockAccount(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("stock_account");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("stock_account", value);
        }
    }

    public void setTransAccount(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("trans_account");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("trans_account", value);
        }
    }

    /**
     * serial_no is never written by this class. It is empty until the dataset holds that column,
     * for instance after building the object from bytes.
     */
    public String getSerialNo() {
        return (this.dataset != null) ? this.dataset.getString("serial_no") : "";
    }

}
