/*
 * Builds a cancel request under function id 834025 by writing string fields into the dataset
 * inherited from EntrustRequest. Each setter follows one pattern: do nothing if the dataset is
 * null, make sure the column exists, append a row only when the dataset has none, then write the
 * value. Setters can therefore be called in any order, and once a row exists no setter adds
 * another.
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustCancelRequest extends EntrustRequest {

    public EntrustCancelRequest() {
        super(834025);
    }

    @Override
    public void setClientId(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("client_id");
            // Appending only on an empty dataset stops each setter from adding a row of its own.
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("client_id", value);
        }

    }

    /**
     * Unlike the other setters in this class, this one overrides nothing in EntrustRequest.
     */
    public void setEntrustNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("entrust_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("entrust_no", value);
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
}
