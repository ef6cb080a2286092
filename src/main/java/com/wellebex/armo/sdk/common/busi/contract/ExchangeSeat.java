/*
 * Queries trading seats under code 13016. The exchange type is written into the inherited dataset,
 * and the reply fields are read back with getters: exchange type, fund account, main flag, seat
 * number and stock account. Each getter gives an empty string when there is no dataset.
 */
package com.wellebex.armo.sdk.common.busi.contract;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 席位查询 ExchangeSeat
 *
 *          用户通过该接口可查询交易席位
 *
 **/
public class ExchangeSeat extends EntrustRequest {
    public ExchangeSeat(byte[] buffer) {
        super(buffer);
        setFunctionId(13016);
    }
    public ExchangeSeat() {
        super(13016);
    }
    /**
     * Adds the column and creates the first row if needed before storing the value.
     */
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

    public String getExchangeType() {
        return dataset != null ? dataset.getString("exchange_type") : "";
    }

    /**
     * Overridden so that fund_account is read straight from this request's dataset column.
     */
    @Override
    public String getFundAccount() {
        return dataset != null ? dataset.getString("fund_account") : "";
    }

    public String getMainFlag() {
        return dataset != null ? dataset.getString("main_flag") : "";
    }

    public String getSeatNo() {
        return dataset != null ? dataset.getString("seat_no") : "";
    }

    public String getStockAccount() {
        return dataset != null ? dataset.getString("stock_account") : "";
    }

}
