/*
 * Builds a request that raises or lowers a securities position: the constructor fixes code 9412,
 * and each setter writes one named string field into the inherited dataset. All five setters
 * follow one pattern: do nothing when there is no dataset, add the column, append a first row if
 * the dataset is still empty, then store the value under that column name.
 */
package com.wellebex.armo.sdk.common.busi.balance;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 证券持仓变更  BalanceChange
 *
 *          该接口用于证券持仓的增减
 *
 **/
public class BalanceChange extends EntrustRequest {
    public BalanceChange() {
        // The value 9412 is the only thing that sets this class apart from the other request types
        // built on the same parent.
        super(9412);
    }
    @Override
    public void setExchangeType(String exchangeType) {
        // With no dataset the setter returns without writing, so the value is dropped with no
        // error.
        if(dataset != null){
            dataset.addColumn("exchange_type");
            // Only the first setter call finds zero rows and appends one; later calls skip this
            // step, so callers may set fields in any order.
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "exchange_type", exchangeType);
        }
    }

    public void setOccurAmount(String occurAmount) {
        if(dataset != null){
            dataset.addColumn("occur_amount");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "occur_amount", occurAmount);
        }
    }

    public void setTransDirection(String transDirection) {
        if(dataset != null){
            dataset.addColumn("trans_direction");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "trans_direction", transDirection);
        }
    }

    public void setStockAccount(String stockAccount) {
        if(dataset != null){
            dataset.addColumn("stock_account");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "stock_account", stockAccount);
        }
    }

    public void setStockCode(String stockCode) {
        if(dataset != null){
            dataset.addColumn("stock_code");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "stock_code", stockCode);
        }
    }

}
