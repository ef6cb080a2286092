/*
 * Request under function id 20526 that sends l_service_no and vc_position_str and reads notice
 * fields back. The service number is written and read through the same l_service_no column.
 * Getters return an empty string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.info;

public class ServiceNoticeRequest extends ServiceRequest {

    public ServiceNoticeRequest(byte[] initData) {
        super(initData);
        setFunctionId(20526);
    }

    public ServiceNoticeRequest() {
        super(20526);
    }

    public String getSendDate() {
        return this.dataset != null ? this.dataset.getString("l_send_date") : "";
    }

    public String getSerialNo() {
        return this.dataset != null ? this.dataset.getString("l_serial_no") : "";
    }

    public String getServiceNo() {
        return this.dataset != null ? this.dataset.getString("l_service_no") : "";
    }

    public String getTitle() {
        return this.dataset != null ? this.dataset.getString("vc_title") : "";
    }

    /**
     * Overrides the parent, which calls insertString, with the add-column, append-if-empty, update
     * pattern used by the other setters.
     */
    @Override
    public void setPositionStr(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("vc_position_str");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("vc_position_str", value);
        }

    }

    /**
     * Writes the same column that getServiceNo reads.
     */
    public void setServiceNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("l_service_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("l_service_no", value);
        }

    }
}
