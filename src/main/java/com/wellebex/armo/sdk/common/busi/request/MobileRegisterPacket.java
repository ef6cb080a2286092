/*
 * Request packet for function 710001 that sends a mobile number and a business type in one row and
 * reads a result column back.
 */
package com.wellebex.armo.sdk.common.busi.request;

public class MobileRegisterPacket extends SubsystemPacket {
    public MobileRegisterPacket(byte[] rawContent) {
        super(rawContent);
        setFunctionId(710001);
    }

    public MobileRegisterPacket() {
        super(710001);
    }

    public void setMobileTel(String mobileTel) {
        if (this.dataset != null) {
            this.dataset.addColumn("mobile_tel");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("mobile_tel", mobileTel);
        }
    }

    public void setBusinessType(String businessType) {
        if (this.dataset != null) {
            this.dataset.addColumn("business_type");
            // Each setter adds its own column and creates the first row only if none exists, so
            // either setter may be called first.
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("business_type", businessType);
        }
    }

    public String getResult() {
        if (this.dataset != null) {
            return this.dataset.getString("result");
        }
        // Empty, not null, when there is no dataset.
        return "";
    }
}
