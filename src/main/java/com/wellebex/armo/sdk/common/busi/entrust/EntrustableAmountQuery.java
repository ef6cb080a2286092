/*
 * Builds a query for function 28900 from exchange type, stock account, stock code and entrust
 * property, and reads the result through getEnableAmount. Setters write into the inherited
 * dataset, doing nothing if it is null, adding the column, appending a row only when empty, then
 * updating the value. getEnableAmount reads enable_amount from the same dataset, which is why the
 * byte[] constructor exists: it rebuilds a request whose dataset already holds that column.
 */
package com.wellebex.armo.sdk.common.busi.entrust;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustableAmountQuery extends EntrustRequest {
    public EntrustableAmountQuery(byte[] data) {
        // Sets the id after decoding, so both constructors end up with function id 28900.
        super(data);
        setFunctionId(28900);
    }

    public EntrustableAmountQuery() {
        super(28900);
    }

    public void setEntrustProp(String entrustProp) {
        if (this.dataset != null) {
            this.dataset.addColumn("entrust_prop");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("entrust_prop", entrustProp);
        }
    }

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

    /**
     * Writes into the row created by whichever setter ran first, because a row is appended only
     * when the row count is zero.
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

    /**
     * Returns an empty string when the dataset is null. No setter here writes enable_amount, so on
     * a freshly built request the result is whatever getString gives for that column.
     */
    public String getEnableAmount() {
        return this.dataset != null ? this.dataset.getString("enable_amount") : "";
    }
}
