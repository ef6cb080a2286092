/*
 * Builds the request for function 28558. Its one overridden setter adds the exchange_type column,
 * appends a row if the dataset has none, then writes the value, and skips all of this when dataset
 * is null.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ExchangeListRequest extends EntrustRequest {
    public ExchangeListRequest(){
        super(28558);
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
