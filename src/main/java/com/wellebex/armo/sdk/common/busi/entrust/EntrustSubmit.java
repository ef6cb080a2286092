/*
 * Builds an order submission for function 28901 from exchange type, stock account and code, price,
 * amount, entrust property and seat number, each stored as a string column in the inherited
 * dataset. The request can start empty or be rebuilt from raw bytes, and both paths end with the
 * function id 28901. Each setter skips its work on a null dataset, adds its column, appends a row
 * only while the dataset has none, then writes the value, so all fields share one row whatever
 * order they are set in. getEntrustNo reads entrust_no, which no setter here writes, and returns
 * an empty string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.entrust;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustSubmit extends EntrustRequest {
    public EntrustSubmit(byte[] data) {
        // setFunctionId runs after super(data), so any function id decoded from the bytes is
        // replaced with 28901.
        super(data);
        setFunctionId(28901);
    }

    public EntrustSubmit() {
        super(28901);
    }

    /**
     * Amount and price are plain strings. Nothing checks that they are numeric, positive or
     * consistent with each other before they are stored.
     */
    public void setEntrustAmount(String entrustAmount) {
        if (this.dataset != null) {
            this.dataset.addColumn("entrust_amount");
            // The first setter to run on an empty dataset appends the row, and every later setter
            // finds a count of one and reuses it.
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("entrust_amount", entrustAmount);
        }
    }

    public void setEntrustPrice(String entrustPrice) {
        if (this.dataset != null) {
            this.dataset.addColumn("entrust_price");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("entrust_price", entrustPrice);
        }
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
     * Stored under prop_seat_no exactly as given. Like every setter here, it is ignored when the
     * dataset is null.
     */
    public void setPropSeatNo(String propSeatNo) {
        if (this.dataset != null) {
            this.dataset.addColumn("prop_seat_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("prop_seat_no", propSeatNo);
        }
    }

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
     * Returns "" rather than null without a dataset. Otherwise it returns the entrust_no value
     * from whatever data the dataset holds.
     */
    public String getEntrustNo() {
        return this.dataset != null ? this.dataset.getString("entrust_no") : "";
    }
}
