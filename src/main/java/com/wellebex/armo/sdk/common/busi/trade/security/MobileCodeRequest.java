/*
 * Request under function id 830007 that writes mobile_tel and mobile_code into the inherited
 * dataset. Each setter does nothing when the dataset is null; otherwise it adds the column,
 * appends a row if none exists, then writes the value.
 */
package com.wellebex.armo.sdk.common.busi.trade.security;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class MobileCodeRequest extends EntrustRequest {

    public MobileCodeRequest() {
        super(830007);
    }

    @Override
    public void setMobileCode(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("mobile_code");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("mobile_code", value);
        }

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
