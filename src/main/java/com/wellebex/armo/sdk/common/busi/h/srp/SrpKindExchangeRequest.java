/*
 * Builds a request under function number 7781 with two string parameters, exchange_type and
 * srp_kind, each written into the inherited dataset. Both setters skip a null dataset and create a
 * row only when the dataset is empty, so either can be called first.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class SrpKindExchangeRequest extends EntrustRequest{
    /**
     * 构造函数。<功能号:7781 SrpKindExchangeRequest>
     */
    public SrpKindExchangeRequest() {
        super(7781);
    }

    /**
     * 设置交易所。
     * 
     * @param exchangeType
     */
    @Override
    public void setExchangeType(String exchangeType) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("exchange_type", exchangeType);
        }
    }

    /**
     * 设置SRP周期.
     * 
     * @param srpKind
     */
    public void setSrpKind(String srpKind) {
        if (dataset != null) {
            dataset.addColumn("srp_kind");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("srp_kind", srpKind);
        }
    }
}
