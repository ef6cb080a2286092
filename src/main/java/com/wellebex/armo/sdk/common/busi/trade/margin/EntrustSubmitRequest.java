/*
 * Builds the order submission request for function 28761, which has only a no-argument
 * constructor. Its order and account fields are carried as string columns in one shared row of the
 * inherited dataset. Every setter adds its column, makes sure one row exists and writes the value
 * into it. A setter does nothing when dataset is null.
 */
package com.wellebex.armo.sdk.common.busi.trade.margin;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

public class EntrustSubmitRequest extends EntrustRequest{
    public EntrustSubmitRequest() {
        super(28761);
    }
    
    /*
     * 委托数量
     */
    public void setEntrustAmount(String str) {
        if (dataset != null){
            dataset.addColumn("entrust_amount");
            // This check lets the setters run in any order. For example, with setStockCode then
            // setEntrustAmount, the first sees zero rows and appends one, and the second sees one
            // row and only writes its own column.
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_amount" , str);
        }
    }

    /*
     * 委托方向
     */
    public void setEntrustBs(String str) {
        if (dataset != null){
            dataset.addColumn("entrust_bs");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_bs" , str);
        }
    }

    /*
     * 最新价
     */
    public void setEntrustPrice(String str) {
        if (dataset != null){
            dataset.addColumn("entrust_price");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("entrust_price" , str);
        }
    }

    /*
     * 市场类别
     */
    @Override
    public void setExchangeType(String str) {
        // Overrides the inherited setter with the same add-column, ensure-row, write steps that
        // the other setters here use.
        if (dataset != null){
            dataset.addColumn("exchange_type");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("exchange_type" , str);
        }
    }

    /*
     * 股东代码
     */
    public void setStockAccount(String str) {
        if (dataset != null){
            dataset.addColumn("stock_account");
            if (dataset.getRowCount() == 0) {
                dataset.appendRow();
            }
            dataset.updateString("stock_account" , str);
        }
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
}
