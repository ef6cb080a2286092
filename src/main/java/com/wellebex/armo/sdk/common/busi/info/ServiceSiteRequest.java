/*
 * Request under function id 20018 that carries one text field, vc_service_site. It is written by
 * the same null-check, add-column, append-if-empty, update sequence.
 */
package com.wellebex.armo.sdk.common.busi.info;

public class ServiceSiteRequest extends ServiceRequest {

    public ServiceSiteRequest(byte[] initData) {
        super(initData);
        setFunctionId(20018);
    }

    public ServiceSiteRequest() {
        super(20018);
    }

    public void setServiceSite(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("vc_service_site");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("vc_service_site", value);
        }

    }
}
