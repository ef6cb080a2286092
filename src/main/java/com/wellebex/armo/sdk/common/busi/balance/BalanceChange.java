package com.wellebex.armo.sdk.common.busi.balance;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 证券持仓变更  BalanceChange
 *
 *          该接口用于证券持仓的增减
 *
 **/
public class BalanceChange extends EntrustRequest {
    /**
     * Request-only: there is no buffer constructor, and function id 9412 is fixed here.
     */
    public BalanceChange() {
        super(9412);
    }
    @Override
    public void setExchangeType(String paramVal_exchange_type) {
        if(dataset != null){
            dataset.addColumn("exchange_type");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "exchange_type", paramVal_exchange_type);
        }
    }

    /**
     * occur_amount is written as given, with no parsing or range check here; the direction is set
     * separately.
     */
    public void setOccurAmount(String paramVal_occur_amount) {
        if(dataset != null){
            dataset.addColumn("occur_amount");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "occur_amount", paramVal_occur_amount);
        }
    }

    public void setTransDirection(String paramVal_trans_direction) {
        if(dataset != null){
            dataset.addColumn("trans_direction");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "trans_direction", paramVal_trans_direction);
        }
    }

    /**
     * stock_account and stock_code go into the same row as exchange_type. That row exists once any
     * setter has run on a non-null dataset.
     */
    public void setStockAccount(String paramVal_stock_account) {
        if(dataset != null){
            dataset.addColumn("stock_account");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "stock_account", paramVal_stock_account);
        }
    }

    public void setStockCode(String paramVal_stock_code) {
        if(dataset != null){
            dataset.addColumn("stock_code");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "stock_code", paramVal_stock_code);
        }
    }

}
