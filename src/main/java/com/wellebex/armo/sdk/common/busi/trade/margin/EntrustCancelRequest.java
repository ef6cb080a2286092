/*
 * Builds the request for function 28760 and stores its parameters as string columns in the
 * inherited dataset. Each setter adds its column, appends a row only if none exists yet, then
 * writes the value. Each setter does nothing when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade.margin;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustCancelRequest extends EntrustRequest{
    /**
     * Hands the given bytes to the parent constructor, then sets function id 28760 so both
     * constructors end up with the same id.
     */
    public EntrustCancelRequest(byte [] req) {
        super(req);
        setFunctionId(28760);
    }
    public EntrustCancelRequest() {
        super(28760);
    }
    
    /*
     * 委托编号
     */
    public void setEntrustNo(String str) {
        if (dataset != null){
            dataset.addColumn("entrust_no");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_no" , str);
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
}
