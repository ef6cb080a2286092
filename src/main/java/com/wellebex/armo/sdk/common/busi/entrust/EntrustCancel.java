/*
 * Builds a cancel request for function 28902 that names an order by entrust_no and exchange_type,
 * either from scratch or from raw bytes. The setters use the guarded pattern: no-op on a null
 * dataset, add the column, append a row only when empty, update the value. getEntrustNo reads the
 * same entrust_no column and returns an empty string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.entrust;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustCancel extends EntrustRequest {
    public EntrustCancel(byte[] data) {
        // Decodes the bytes via the base class, then sets the function id to 28902 so it matches
        // the no-argument constructor.
        super(data);
        setFunctionId(28902);
    }

    public EntrustCancel() {
        super(28902);
    }

    public void setEntrustNo(String entrustNo) {
        if (this.dataset != null) {
            this.dataset.addColumn("entrust_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("entrust_no", entrustNo);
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
     * Reads the column setEntrustNo writes, so on a request built locally it returns the value set
     * earlier.
     */
    public String getEntrustNo() {
        return this.dataset != null ? this.dataset.getString("entrust_no") : "";
    }
}
