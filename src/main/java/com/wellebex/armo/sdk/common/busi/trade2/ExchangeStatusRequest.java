/*
 * Builds the request for function 7804. Its single setter puts exchange_type into a one-row
 * dataset: it adds the column, appends a row only if none exists, and does nothing when dataset is
 * null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ExchangeStatusRequest extends EntrustRequest {
    public ExchangeStatusRequest(){
        super(7804);
    }
    @Override
    public void setExchangeType(String str) {
        if (dataset != null){
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type" , str);
        }
    }
}
