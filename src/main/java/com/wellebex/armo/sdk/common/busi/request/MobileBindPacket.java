/*
 * Request packet for subsystem 101 and function 710002 that sends a mobile number and reads back a
 * result column.
 */
package com.wellebex.armo.sdk.common.busi.request;

public class MobileBindPacket extends SubsystemPacket {
    public MobileBindPacket(byte[] rawContent) {
        super(rawContent);
        setFunctionId(710002);
    }

    public MobileBindPacket() {
        super(710002);
    }

    public void setMobileTel(String mobileTel) {
        if (this.dataset != null) {
            this.dataset.addColumn("mobile_tel");
            // A freshly created packet has no rows, so one is appended to give the update a row to
            // write into.
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("mobile_tel", mobileTel);
        }
    }

    public String getResult() {
        if (this.dataset != null) {
            return this.dataset.getString("result");
        }
        return "";
    }
}
