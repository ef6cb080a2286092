/*
 * Request packet for function 51206 that sends two mobile numbers in one row and exposes the
 * reply's error_no and error_info columns.
 */
package com.wellebex.armo.sdk.common.busi.request;

public class SalesMobilePacket extends SubsystemPacket {
    public SalesMobilePacket(byte[] rawContent) {
        super(rawContent);
        setFunctionId(51206);
    }

    public SalesMobilePacket() {
        super(51206);
    }

    public void setMobileTel(String mobileTel) {
        if (this.dataset != null) {
            this.dataset.addColumn("vc_mobile_tel");
            // Appending only when there are no rows keeps both numbers in a single row rather than
            // one row per setter.
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("vc_mobile_tel", mobileTel);
        }
    }

    public void setSalesMobile(String salesMobile) {
        if (this.dataset != null) {
            this.dataset.addColumn("vc_sales_mobile");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }
            this.dataset.updateString("vc_sales_mobile", salesMobile);
        }
    }

    /**
     * Returns 0 when there is no dataset, so callers cannot tell that case apart from a stored 0.
     */
    public long getErrorNo() {
        if (this.dataset != null) {
            return this.dataset.getLong("error_no");
        }
        return 0;
    }

    public String getErrorInfo() {
        if (this.dataset != null) {
            return this.dataset.getString("error_info");
        }
        return "";
    }
}
