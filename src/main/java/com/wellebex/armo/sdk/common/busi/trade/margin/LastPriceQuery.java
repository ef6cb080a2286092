/*
 * Builds the request for function 107: it puts stock_code into the inherited dataset and reads
 * last_price back. The setter adds its column and ensures one row exists; the getter returns ""
 * when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade.margin;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class LastPriceQuery extends EntrustRequest{
    public LastPriceQuery(byte [] req) {
        super(req);
        setFunctionId(107);
    }
    public LastPriceQuery() {
        super(107);
    }
    
    /*
     * 证券代码
     */
    public void setStockCode(String str) {
        if (dataset != null){
            dataset.addColumn("stock_code");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_code" , str);
        }
    }

    /*
     * 股票的最新价
     */
    public String getLastPrice() {
        return dataset != null ? dataset.getString("last_price"):"";
    }
}
