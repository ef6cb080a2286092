/*
 * Request under function id 830102 that writes mobile_tel, op_station and password into the
 * inherited dataset. Each setter does nothing when the dataset is null; otherwise it adds the
 * column, appends a row only if none exists, and updates the value, so the order of calls does not
 * matter.
 */
package com.wellebex.armo.sdk.common.busi.trade.security;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class MobilePasswordRequest extends EntrustRequest {

    public MobilePasswordRequest() {
        super(830102);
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

    /**
     * The value is stored as given, with no transformation in this method.
     */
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
}
