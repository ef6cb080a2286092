/*
 * Builds a submit request under function id 834024, either fresh or from an existing byte buffer,
 * and can read back entrust_no. Setters write text fields such as product code, price, amount,
 * account and contact details into the inherited dataset. All of them share one pattern: nothing
 * happens on a null dataset; otherwise the column is added, a row is appended only if none exists,
 * and the value is updated. Because that row logic is shared, setters can be called in any order.
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustSubmitRequest extends EntrustRequest {

    /**
     * The superclass must consume the bytes first; function id 834024 is then applied, the same id
     * the no-argument constructor passes.
     */
    public EntrustSubmitRequest(byte[] initData) {
        super(initData);
        setFunctionId(834024);
    }

    public EntrustSubmitRequest() {
        super(834024);
    }

    @Override
    public void setClientId(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("client_id");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("client_id", value);
        }

    }

    /**
     * The amount is stored as text exactly as given, with no parsing or range check, so "100" and
     * "100.00" are written unchanged.
     */
    public void setEntrustAmount(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("entrust_amount");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("entrust_amount", value);
        }

    }

    /**
     * Like the amount, the price is passed through as a string, so any formatting is the caller's
     * job.
     */
    public void setEntrustPrice(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("entrust_price");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("entrust_price", value);
        }

    }

    @Override
    public void setFundAccount(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("fund_account");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("fund_account", value);
        }

    }

    /**
     * Returns an empty string when there is no dataset; otherwise it returns whatever getString
     * yields for entrust_no, a column that no setter in this class writes.
     */
    public String getEntrustNo() {
        return this.dataset != null ? this.dataset.getString("entrust_no") : "";
    }

    /**
     * This field and the other non-override setters below are specific to this request, not
     * members of EntrustRequest.
     */
    public void setInvPromiseNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("inv_promise_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("inv_promise_no", value);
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

    public void setOppoSeatno(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("oppo_seatno");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("oppo_seatno", value);
        }

    }

    public void setProdCode(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("prod_code");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("prod_code", value);
        }

    }

    public void setProdProp(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("prod_prop");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("prod_prop", value);
        }

    }

    public void setProdtaNo(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("prodta_no");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("prodta_no", value);
        }

    }

    public void setRelationName(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("relation_name");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("relation_name", value);
        }

    }

    public void setRelationTel(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("relation_tel");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("relation_tel", value);
        }

    }

    /**
     * Uses the same add-column, append-if-empty, update sequence as every other setter, so it may
     * run before or after the rest.
     */
    public void setSecumAccount(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("secum_account");
            if (this.dataset.getRowCount() == 0) {
                this.dataset.appendRow();
            }

            this.dataset.updateString("secum_account", value);
        }

    }
}
