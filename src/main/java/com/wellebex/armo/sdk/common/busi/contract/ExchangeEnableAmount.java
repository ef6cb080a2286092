/*
 * Queries the quantity that can be declared under code 13001. The caller sets the exchange type,
 * which creates the row on first use, and reads enable_amount back as a string, or an empty string
 * when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.contract;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 可申报数量 ExchangeEnableAmount（查询接口）
 *
 *          用户通过该接口可查询可申报的数量
 *
 **/
public class ExchangeEnableAmount extends EntrustRequest {
    /**
     * Builds from a received buffer, then sets function id 13001 to match the no-argument
     * constructor.
     */
    public ExchangeEnableAmount(byte[] buffer) {
        super(buffer);
        setFunctionId(13001);
    }
    public ExchangeEnableAmount() {
        super(13001);
    }
    @Override
    public void setExchangeType(String exchangeType) {
        if(dataset != null){
            dataset.addColumn("exchange_type");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "exchange_type", exchangeType);
        }
    }

    public String getEnableAmount() {
        return dataset != null ? dataset.getString("enable_amount") : "";
    }

}
