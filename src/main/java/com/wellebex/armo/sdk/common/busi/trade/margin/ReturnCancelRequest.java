/*
 * Builds the request for function 7798: it writes date_back, exchange_type and join_contract_id
 * into one shared dataset row and reads error_info back. Each setter adds its column, appends a
 * row only if the dataset is empty, then writes the value. A null dataset turns each setter into a
 * no-op and makes the getter return an empty string.
 */
package com.wellebex.armo.sdk.common.busi.trade.margin;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class ReturnCancelRequest extends EntrustRequest{
    /**
     * Hands the bytes to the parent, then sets function id 7798 to match the other constructor.
     */
    public ReturnCancelRequest(byte [] req) {
        super(req);
        setFunctionId(7798);
    }
    public ReturnCancelRequest() {
        super(7798);
    }
    
    /*
     * 期限
     */
    public void setDateBack(String str) {
        if (dataset != null){
            dataset.addColumn("date_back");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("date_back" , str);
        }
    }

    /*
     * 市场类别
     */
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

    /*
     * 保证金编号
     */
    public void setJoinContractId(String str) {
        if (dataset != null){
            dataset.addColumn("join_contract_id");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("join_contract_id" , str);
        }
    }

    /*
     * 错误信息
     */
    @Override
    public String getErrorInfo() {
        return dataset != null ? dataset.getString("error_info"):"";
    }
}
