/*
 * Request under function id 20524 that sends l_serial_no and reads vc_sub_content. It also
 * overrides getErrorInfo to read the error_info column from the dataset, returning an empty string
 * when no dataset is present.
 */
package com.wellebex.armo.sdk.common.busi.info;

public class SubContentRequest extends ServiceRequest {

    public SubContentRequest(byte[] initData) {
        super(initData);
        setFunctionId(20524);
    }

    public SubContentRequest() {
        super(20524);
    }

    /**
     * Reads the error text straight from the dataset's error_info column, not through the
     * superclass.
     */
    @Override
    public String getErrorInfo() {
        return this.dataset != null ? this.dataset.getString("error_info") : "";
    }

    public String getSubContent() {
        return this.dataset != null ? this.dataset.getString("vc_sub_content") : "";
    }

    public void setSerialNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("l_serial_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("l_serial_no", value);
        }

    }
}
