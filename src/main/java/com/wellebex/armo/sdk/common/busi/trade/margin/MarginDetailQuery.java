/*
 * Builds the query for function 28762. Its setters place the request parameters as string columns
 * in one shared row of the inherited dataset. Its getters read columns from that same dataset and
 * return "" when dataset is null. Two names overlap: date_back and entrust_balance are each
 * written by a setter and read by a getter, so each such pair works on the same column.
 */
package com.wellebex.armo.sdk.common.busi.trade.margin;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class MarginDetailQuery extends EntrustRequest {
    /**
     * Passes received bytes to the parent, then sets function id 28762, the same id the
     * no-argument constructor uses.
     */
    public MarginDetailQuery(byte[] req) {
        super(req);
        setFunctionId(28762);
    }

    public MarginDetailQuery() {
        super(28762);
    }

    /*
     * 期限
     */
    public void setDateBack(String str) {
        if (dataset != null) {
            dataset.addColumn("date_back");
            // Whichever setter runs first appends the single row. Later setters see a count of
            // one, so they only add their column and write into the existing row.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("date_back", str);
        }
    }

    /*
     * 委托数量
     */
    public void setEntrustAmount(String str) {
        if (dataset != null) {
            dataset.addColumn("entrust_amount");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_amount", str);
        }
    }

    /*
     * 借入金额
     */
    public void setEntrustBalance(String str) {
        if (dataset != null) {
            dataset.addColumn("entrust_balance");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_balance", str);
        }
    }

    /*
     * 市场类别
     */
    @Override
    public void setExchangeType(String str) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type", str);
        }
    }

    /*
     * 资金子账户
     */
    public void setFunderNo(String str) {
        if (dataset != null) {
            dataset.addColumn("funder_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("funder_no", str);
        }
    }

    /*
     * 合约编号
     */
    public void setJoinContractId(String str) {
        if (dataset != null) {
            dataset.addColumn("join_contract_id");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("join_contract_id", str);
        }
    }

    /*
     * 请求次数
     */
    public void setRequestNum(String str) {
        // request_num is sent as a string like every other field here; no number is parsed or
        // checked.
        if (dataset != null) {
            dataset.addColumn("request_num");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("request_num", str);
        }
    }

    /*
     * 股东代码
     */
    public void setStockAccount(String str) {
        if (dataset != null) {
            dataset.addColumn("stock_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_account", str);
        }
    }

    /*
     * 证券代码
     */
    public void setStockCode(String str) {
        if (dataset != null) {
            dataset.addColumn("stock_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_code", str);
        }
    }

    /*
     * 期限
     */
    public String getDateBack() {
        // Reads date_back, the same column that setDateBack writes.
        return dataset != null ? dataset.getString("date_back"):"";
    }

    /*
     * 可借数量
     */
    public String getEnableAmount() {
        // Reads enable_amount, which no setter in this class writes.
        return dataset != null ? dataset.getString("enable_amount"):"";
    }

    /*
     * 可借金额
     */
    public String getEntrustBalance() {
        // Reads entrust_balance, the column setEntrustBalance fills, so both methods touch one
        // value in the dataset.
        return dataset != null ? dataset.getString("entrust_balance"):"";
    }

    /*
     * 保证金比例
     */
    public String getMarginRatio() {
        // Returns margin_ratio as a string; nothing here converts it to a number.
        return dataset != null ? dataset.getString("margin_ratio"):"";
    }
}
