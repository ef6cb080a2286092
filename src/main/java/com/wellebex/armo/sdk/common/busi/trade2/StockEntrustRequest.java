/*
 * Builds the order request for function 300. Setters fill identity, session, order and account
 * fields into the inherited dataset, and getters read fund_account, enable_amount and error_info
 * back. Every setter adds its column, appends a row only when the dataset is empty, then writes
 * the string, and does nothing when dataset is null. Every getter returns "" when dataset is null.
 * Because all fields share that one row, the setters may be called in any order.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * Description:股票交易委托请求包
 */

public class StockEntrustRequest extends EntrustRequest {
    /**
     * Hands the bytes to the parent, then sets function id 300 to match the no-argument
     * constructor.
     */
    public StockEntrustRequest(byte [] req) {
        super(req);
        setFunctionId(300);
    }
    public StockEntrustRequest() {
        super(300);
    }

    @Override
    public void setSessionNo(String str) {
        if (dataset != null) {
            // The session column is named "SessionNo" in mixed case, unlike the other columns.
            dataset.addColumn("SessionNo");
            // A new row is added only when the dataset has zero rows. So calling a setter such as
            // setSessionNo twice writes again into the one row instead of adding a second row.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("SessionNo",str);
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

    /**
     * entrust_bs is written as given; nothing here checks it against allowed direction codes.
     */
    public void setEntrustBs(String str) {
        if (dataset != null) {
            dataset.addColumn("entrust_bs");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_bs",str);
        }
    }

    /**
     * The price is stored as the string passed in, so the caller must do any decimal formatting.
     */
    public void setEntrustPrice(String str) {
        if (dataset != null) {
            dataset.addColumn("entrust_price");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_price",str);
        }
    }

    public void setEntrustProp(String str) {
        if (dataset != null) {
            dataset.addColumn("entrust_prop");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_prop",str);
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
    public void setExchangeType(String str) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type",str);
        }
    }

    /**
     * Reads fund_account, the column that setFundAccount writes, so both methods refer to one
     * value in the dataset.
     */
    @Override
    public String getFundAccount() {
        return dataset != null ? dataset.getString("fund_account") : "";
    }

    @Override
    public void setFundAccount(String str) {
        if (dataset != null) {
            dataset.addColumn("fund_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("fund_account", str);
        }
    }

    public void setStockAccount(String str) {
        // stock_account and stock_code are added the same way and share the single row with the
        // order fields.
        if (dataset != null) {
            dataset.addColumn("stock_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_account", str);
        }
    }

    public void setStockCode(String str) {
        if (dataset != null) {
            dataset.addColumn("stock_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_code", str);
        }
    }

    /**
     * Reads enable_amount, which no setter in this class writes.
     */
    public String getEnableAmount() {
        return dataset != null ? dataset.getString("enable_amount"):"";
    }

    /**
     * Overrides the inherited getter to read error_info from this dataset, returning "" when
     * dataset is null.
     */
    @Override
    public String getErrorInfo() {
        return dataset != null ? dataset.getString("error_info"):"";
    }
}
