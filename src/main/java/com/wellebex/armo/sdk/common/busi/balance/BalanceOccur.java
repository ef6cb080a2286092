/*
 * Builds a request that adds to or takes from a fund balance under code 9411. Its three setters
 * write money type, amount and direction into the inherited dataset in the same way as the other
 * request builders.
 */
package com.wellebex.armo.sdk.common.busi.balance;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * 资金变更  BalanceOccur
 *
 *          该接口用于资金的增减
 *
 **/
public class BalanceOccur extends EntrustRequest{
    public BalanceOccur() {
        super(9411);
    }
    public void setMoneyType(String moneyType) {
        // The setter writes nothing when there is no dataset; the first setter to run also creates
        // the single row.
        if(dataset != null){
            dataset.addColumn("money_type");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "money_type", moneyType);
        }
    }

    public void setOccurBalance(String occurBalance) {
        if(dataset != null){
            dataset.addColumn("occur_balance");
            if(dataset.getRowCount()==0){
                dataset.appendRow();
            }
            dataset.updateString( "occur_balance", occurBalance);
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

}
