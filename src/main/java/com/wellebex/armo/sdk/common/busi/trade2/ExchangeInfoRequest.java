/*
 * Builds the request for function 7806 with one parameter, exchange_type. The setter adds the
 * column, appends a row only if there is none, then writes the value, and does nothing when
 * dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ExchangeInfoRequest extends EntrustRequest {
    public ExchangeInfoRequest(){
        super(7806);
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
