/*
 * Request under function id 830005 that writes mobile_tel and op_station into the dataset. Each
 * setter is skipped when the dataset is null and otherwise adds the column, appends a row if
 * empty, then writes the value.
 */
package com.wellebex.armo.sdk.common.busi.trade.security;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class MobileStationRequest extends EntrustRequest {

    public MobileStationRequest() {
        super(830005);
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
}
