/*
 * Request packet for function 20056 that places a password string, a user number and a department
 * number as columns of one row.
 */
package com.wellebex.armo.sdk.common.busi.request;

public class PasswordPacket extends SubsystemPacket {
    public PasswordPacket(byte[] rawContent) {
        super(rawContent);
        setFunctionId(20056);
    }

    public PasswordPacket() {
        super(20056);
    }

    public void setPasswords(String passwords) {
        if (this.dataset != null) {
            this.dataset.addColumn("vc_passwords");
            // Only the first setter to run on an empty dataset appends a row; later setters add
            // their column and update without adding rows.
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("vc_passwords", passwords);
        }
    }

    public void setUserNo(String userNo) {
        if (this.dataset != null) {
            this.dataset.addColumn("vc_user_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("vc_user_no", userNo);
        }
    }

    public void setDepartNo(String departNo) {
        if (this.dataset != null) {
            this.dataset.addColumn("l_depart_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("l_depart_no", departNo);
        }
    }

    /**
     * Reads only the error_info column, so unlike the inherited version it never returns text
     * stored through setErrorInfo; returns an empty string without a dataset.
     */
    public String getErrorInfo() {
        if (this.dataset != null) {
            return this.dataset.getString("error_info");
        }
        return "";
    }
}
