/*
 * Builds a request under function number 28539 carrying only exchange_type. The overriding setter
 * skips a null dataset, adds the column, creates a row if the dataset is empty, and stores the
 * value.
 */
package com.wellebex.armo.sdk.common.busi.h.srp;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ExchangeTypeRequest extends EntrustRequest {
    /**
     * 构造函数。<功能号:28539 ExchangeTypeRequest>
     */
    public ExchangeTypeRequest() {
        super(28539);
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
}
