/*
 * Request under function id 730011 that sends service_no, start and limit as text and reads notice
 * fields back. Getters return an empty string when there is no dataset. Setters do nothing in that
 * case; otherwise they add the column, append a row only if none exists, and update the value, so
 * they can be called in any order.
 */
package com.wellebex.armo.sdk.common.busi.info;

public class NoticeListRequest extends ServiceRequest {

    public NoticeListRequest(byte[] initData) {
        super(initData);
        this.setFunctionId(730011);
    }

    public NoticeListRequest() {
        super(730011);
    }

    /**
     * The column name read here is "atattch_num", kept exactly as the dataset uses it.
     */
    public String getAttachNum() {
        return this.dataset != null ? this.dataset.getString("atattch_num") : "";
    }

    public String getIndexNo() {
        return this.dataset != null ? this.dataset.getString("index_no") : "";
    }

    public String getSendDate() {
        return this.dataset != null ? this.dataset.getString("send_date") : "";
    }

    public String getSummary() {
        return this.dataset != null ? this.dataset.getString("summary") : "";
    }

    public String getTitle() {
        return this.dataset != null ? this.dataset.getString("title") : "";
    }

    /**
     * The value is written as a string; no numeric check is made, so the text passes through
     * unchanged.
     */
    public void setLimit(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("limit");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("limit", value);
        }

    }

    public void setServiceNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("service_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("service_no", value);
        }

    }

    public void setStart(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("start");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("start", value);
        }

    }
}
