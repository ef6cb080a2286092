/*
 * Sends a query under function 7470, writing its inputs, including exchange_type, as string
 * columns in the inherited dataset. It then reads a wide set of fund columns back from the same
 * dataset. fund_account, client_id and fund_code have both a setter and a getter on the same
 * column name. Every setter adds its column, appends a row only when the dataset is empty, and
 * writes the value. Every getter returns an empty string when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class FundQueryRequest extends EntrustRequest {

    /**
     * Decodes the query from bytes in the parent and afterwards sets 7470, so that id is applied
     * last.
     */
    public FundQueryRequest(byte[] data) {
        super(data);
        this.setFunctionId(7470);
    }

    /**
     * Empty query that passes 7470 to the parent.
     */
    public FundQueryRequest() {
        super(7470);
    }

    @Override
    public void setSessionNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("SessionNo");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("SessionNo", value);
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
     * exchange_type is one of the inputs this query writes, stored as given without checks.
     */
    @Override
    public void setExchangeType(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("exchange_type");
            if (this.dataset.getRowCount() == 0) {
                // Ensures at least one row exists before updateString, and appends one only on the
                // first write into an empty dataset.
                this.dataset.appendRow();
            }
            this.dataset.updateString("exchange_type", value);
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

    /**
     * Reads the client_id column that setClientId below writes, returning an empty string when
     * dataset is null.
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
     * Pairs with setFundAccount on the fund_account column; both go by the same literal, so
     * renaming one requires renaming the other.
     */
    @Override
    public String getFundAccount() {
        return (this.dataset != null) ? this.dataset.getString("fund_account") : "";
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
     * Reads back fund_code, the one fund column this class both sets and gets.
     */
    public String getFundCode() {
        return (this.dataset != null) ? this.dataset.getString("fund_code") : "";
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
     * From here on, the getters read columns that no setter in this class writes. They only have
     * values once the dataset holds them from elsewhere, such as the byte constructor.
     */
    public String getFundCompany() {
        return (this.dataset != null) ? this.dataset.getString("fund_company") : "";
    }

    public String getExpiryDate() {
        return (this.dataset != null) ? this.dataset.getString("expiry_date") : "";
    }

    /**
     * A fund_name lookup by column name; a null dataset gives an empty string.
     */
    public String getFundName() {
        return (this.dataset != null) ? this.dataset.getString("fund_name") : "";
    }

    public String getOfcashBalance() {
        return (this.dataset != null) ? this.dataset.getString("ofcash_balance") : "";
    }

    public String getOfcashStatus() {
        return (this.dataset != null) ? this.dataset.getString("ofcash_status") : "";
    }

    /**
     * pause_expiry_date is read separately from expiry_date, so each is a distinct column in the
     * dataset.
     */
    public String getPauseExpiryDate() {
        return (this.dataset != null) ? this.dataset.getString("pause_expiry_date") : "";
    }

    public String getStockAccount() {
        return (this.dataset != null) ? this.dataset.getString("stock_account") : "";
    }

    /**
     * Like stock_account above, trans_account is returned as stored, with no conversion.
     */
    public String getTransAccount() {
        return (this.dataset != null) ? this.dataset.getString("trans_account") : "";
    }

}
