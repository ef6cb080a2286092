/*
 * Builds an order cancellation, function 7765, by writing the entrust number and exchange type
 * into one dataset row; only a no-argument constructor exists.
 */
package com.wellebex.armo.sdk.common.busi.stock;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 *<p>Title: 委托撤单</p>
 *<p>Function ID: 7765 </p>
 */
public class EntrustCancel extends EntrustRequest {
    public EntrustCancel() {
        super(7765);
    }
    /**
     * 设置：委托编号
     * @param newData String
     */
    public void setEntrustNo(String newData) {
        if (dataset != null) {
            dataset.addColumn("entrust_no");
            // Both setters share the row appended on the first write, and with no dataset they do
            // nothing.
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("entrust_no", newData);
        }
    }

    /**
     * 设置：交易市场
     * @param newData String
     */
    @Override
    public void setExchangeType(String newData) {
        if (dataset != null) {
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0)
                dataset.appendRow();
            dataset.updateString("exchange_type", newData);
        }
    }
}
