/*
 * Request under function id 831000 that gathers verification inputs: account and input content,
 * content type, image code, password and its type, entrust way and station. It also reads
 * client_id back. All setters share one sequence: do nothing on a null dataset, otherwise add the
 * column, append a row only if none exists, then update the value. Because of this, any subset of
 * fields can be set in any order, and no setter adds a second row.
 */
package com.wellebex.armo.sdk.common.busi.trade.security;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class SecurityVerifyRequest extends EntrustRequest {

    public SecurityVerifyRequest() {
        super(831000);
    }

    public void setAccountContent(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("account_content");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("account_content", value);
        }

    }

    public void setContentType(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("content_type");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("content_type", value);
        }

    }

    /**
     * Overrides the inherited getter to read client_id directly, returning an empty string when
     * the dataset is null.
     */
    @Override
    public String getClientId() {
        return this.dataset != null ? this.dataset.getString("client_id") : "";
    }

    public void setImageCode(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("image_code");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("image_code", value);
        }

    }

    public void setInputContent(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("input_content");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("input_content", value);
        }

    }

    @Override
    public void setOpEntrustWay(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("op_entrust_way");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("op_entrust_way", value);
        }

    }

    @Override
    public void setOpStation(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("op_station");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("op_station", value);
        }

    }

    /**
     * Stores the password text as given; this method does no encoding.
     */
    @Override
    public void setPassword(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("password");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("password", value);
        }

    }

    /**
     * Kept in its own column beside password, so the two can be set independently and in either
     * order.
     */
    public void setPasswordType(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("password_type");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("password_type", value);
        }

    }
}
