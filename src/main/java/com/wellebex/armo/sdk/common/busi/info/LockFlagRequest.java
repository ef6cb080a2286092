/*
 * Request under function id 710106 that carries app_client_id and parent_service_no and reads back
 * lock_flag. Setters do nothing on a null dataset; otherwise they add the column, append a row if
 * none exists, and write the value.
 */
package com.wellebex.armo.sdk.common.busi.info;

public class LockFlagRequest extends ServiceRequest {

    public LockFlagRequest(byte[] initData) {
        super(initData);
        this.setFunctionId(710106);
    }

    public LockFlagRequest() {
        super(710106);
    }

    /**
     * Returns an empty string when the dataset is null, never null itself.
     */
    public String getLockFlag() {
        return this.dataset != null ? this.dataset.getString("lock_flag") : "";
    }

    public void setAppClientId(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("app_client_id");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("app_client_id", value);
        }

    }

    public void setParentServiceNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("parent_service_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("parent_service_no", value);
        }

    }
}
