/*
 * Request under function id 830101 with a single text field, mobile_tel, written by the same
 * null-check, add-column, append-if-empty, update sequence.
 */
package com.wellebex.armo.sdk.common.busi.trade.security;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class MobileUpdateRequest extends EntrustRequest {

    public MobileUpdateRequest() {
        super(830101);
    }

    public void setMobileTel(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("mobile_tel");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("mobile_tel", value);
        }

    }
}
