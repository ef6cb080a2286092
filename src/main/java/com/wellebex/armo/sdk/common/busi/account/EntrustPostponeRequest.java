/*
 * Builds a request for function 7702 carrying account, stock, amount, balance, end date and
 * postpone flag fields, and reads entrust_no and error_info back from the same dataset. It can
 * start from the no-argument constructor or from a byte array handed to the superclass. In both
 * cases the function id is 7702. Every setter adds its column, appends a row if the dataset is
 * empty and writes the string, so setters can run in any order. A null dataset makes each setter a
 * no-op and each getter return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.account;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustPostponeRequest extends EntrustRequest {
    /**
     * Lets the superclass build the request from the given bytes, then sets the function id.
     */
    public EntrustPostponeRequest(byte[] reserve) {
        super(reserve);
        // Runs after super(reserve), so 7702 is set whatever id the superclass took from the
        // bytes.
        setFunctionId(7702);
    }

    /**
     * Passes 7702 directly to the EntrustRequest constructor, matching the id the byte-array
     * constructor sets.
     */
    public EntrustPostponeRequest() {
        super(7702);
    }

    /**
     * Stores the session number under the column named SessionNo, with this exact capitalisation.
     */
    @Override
    public void setSessionNo(String sessionNo) {
        if (dataset != null) {
            dataset.addColumn("SessionNo");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("SessionNo", sessionNo);
        }
    }

    @Override
    public void setBranchNo(String branchNo) {
        if (dataset != null) {
            dataset.addColumn("branch_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("branch_no", branchNo);
        }
    }

    @Override
    public void setClientId(String clientId) {
        if (dataset != null) {
            dataset.addColumn("client_id");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("client_id", clientId);
        }
    }

    public void setEndDate(String endDate) {
        if (dataset != null) {
            dataset.addColumn("end_date");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("end_date", endDate);
        }
    }

    /**
     * Stores entrust_amount as a string; conversion to a number and any range check are left to
     * whatever reads the dataset.
     */
    public void setEntrustAmount(String entrustAmount) {
        if (dataset != null) {
            dataset.addColumn("entrust_amount");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_amount", entrustAmount);
        }
    }

    /**
     * Stores entrust_balance as a string, written into the same single row as entrust_amount.
     */
    public void setEntrustBalance(String entrustBalance) {
        if (dataset != null) {
            dataset.addColumn("entrust_balance");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_balance", entrustBalance);
        }
    }

    @Override
    public void setEntrustSafety(String entrustSafety) {
        if (dataset != null) {
            dataset.addColumn("entrust_safety");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_safety", entrustSafety);
        }
    }

    @Override
    public void setExchangeType(String exchangeType) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type", exchangeType);
        }
    }

    @Override
    public void setFundAccount(String fundAccount) {
        if (dataset != null) {
            dataset.addColumn("fund_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("fund_account", fundAccount);
        }
    }

    @Override
    public void setOpEntrustWay(String opEntrustWay) {
        if (dataset != null) {
            dataset.addColumn("op_entrust_way");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_entrust_way", opEntrustWay);
        }
    }

    @Override
    public void setOpStation(String opStation) {
        if (dataset != null) {
            dataset.addColumn("op_station");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("op_station", opStation);
        }
    }

    @Override
    public void setPassword(String password) {
        if (dataset != null) {
            dataset.addColumn("password");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("password", password);
        }
    }

    /**
     * Writes postpone_flag; the accepted values are not checked here, so any string is stored.
     */
    public void setPostponeFlag(String postponeFlag) {
        if (dataset != null) {
            dataset.addColumn("postpone_flag");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("postpone_flag", postponeFlag);
        }
    }

    public void setStockAccount(String stockAccount) {
        if (dataset != null) {
            dataset.addColumn("stock_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_account", stockAccount);
        }
    }

    /**
     * Sets stock_code; together with stock_account and exchange_type, it is written into the same
     * single dataset row.
     */
    public void setStockCode(String stockCode) {
        if (dataset != null) {
            dataset.addColumn("stock_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_code", stockCode);
        }
    }

    /**
     * Reads entrust_no from the dataset, so it holds a value only once the dataset carries that
     * column, for example after a reply fills it; with no dataset it returns an empty string.
     */
    public String getEntrustNo() {
        return dataset == null ? "" : dataset.getString("entrust_no");
    }

    /**
     * Returns error_info from the dataset, or an empty string when there is no dataset.
     */
    @Override
    public String getErrorInfo() {
        return dataset == null ? "" : dataset.getString("error_info");
    }
}
