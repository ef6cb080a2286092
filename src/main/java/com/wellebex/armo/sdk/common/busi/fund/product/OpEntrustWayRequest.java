/*
 * Prepares function 834006 and lets callers set the entrust way and read client_id, both through
 * the inherited dataset, and both guarded against a null dataset.
 */
package com.wellebex.armo.sdk.common.busi.fund.product;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 834006,下单方式查询
 */
public class OpEntrustWayRequest extends EntrustRequest {

    public OpEntrustWayRequest() {
        super(834006);
    }

    @Override
    public void setOpEntrustWay(String value) {
        if (this.dataset != null) {
            this.dataset.addColumn("op_entrust_way");
            if (this.dataset.getRowCount() == 0)
                this.dataset.appendRow();
            this.dataset.updateString("op_entrust_way", value);
        }
    }

    /**
     * This reads client_id even though no setter here writes it. The value comes from whatever the
     * dataset holds, or is "" when it is null.
     */
    @Override
    public String getClientId() {
         if (this.dataset != null) {
            return this.dataset.getString("client_id");
        } else
            return "";
    }

}
