/*
 * Builds a request for function 257 that carries account identity fields, exchange type, stock
 * account and code, a cbpagentacct_status value and a reserve_balance amount, all written as
 * strings into the inherited dataset. Each of the eleven setters guards against a null dataset,
 * adds its column, appends a row only while the dataset is empty, then writes the value. That
 * single shared row is where every field accumulates, so call order does not matter. For example,
 * calling setStockCode then setReserveBalance appends one row on the first call, and the second
 * call only adds a column. No getters are defined here, so results are read through
 * EntrustRequest.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ReserveBalanceRequest extends EntrustRequest {
    public ReserveBalanceRequest() {
        // Passes 257 to the base constructor, which supplies the dataset used by every setter
        // below.
        super(257);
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
     * Declared only on this type. The value is written under the column cbpagentacct_status
     * exactly as given, with no validation.
     */
    public void setCbpagentacctStatus(String cbpagentacctStatus) {
        if (this.dataset != null) {
            this.dataset.addColumn("cbpagentacct_status");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("cbpagentacct_status", cbpagentacctStatus);
        }
    }

    @Override
    public void setClientId(String clientId) {
        if (this.dataset != null) {
            this.dataset.addColumn("client_id");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("client_id", clientId);
        }
    }

    /**
     * Exchange type is an override here, while stock account and stock code below are new setters
     * on this class.
     */
    @Override
    public void setExchangeType(String exchangeType) {
        if (this.dataset != null) {
            this.dataset.addColumn("exchange_type");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("exchange_type", exchangeType);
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
     * The amount is kept as a string, so number formatting, sign and scale are set by the caller,
     * and nothing is parsed or range-checked before storage.
     */
    public void setReserveBalance(String reserveBalance) {
        if (this.dataset != null) {
            this.dataset.addColumn("reserve_balance");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("reserve_balance", reserveBalance);
        }
    }

    /**
     * Like the other setters, this is silently ignored when the dataset is null.
     */
    public void setStockAccount(String stockAccount) {
        if (this.dataset != null) {
            this.dataset.addColumn("stock_account");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("stock_account", stockAccount);
        }
    }

    public void setStockCode(String stockCode) {
        if (this.dataset != null) {
            this.dataset.addColumn("stock_code");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("stock_code", stockCode);
        }
    }
}
