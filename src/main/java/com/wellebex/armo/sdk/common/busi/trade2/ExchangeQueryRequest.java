/*
 * Builds a parameterless request that only passes function id 7805 to the parent constructor.
 */
package com.wellebex.armo.sdk.common.busi.trade2;

import com.wellebex.armo.sdk.common.busi.trade3.EntrustRequest;

/**
 * Description: 交易所信息
 */

public class ExchangeQueryRequest extends EntrustRequest {
    public ExchangeQueryRequest(){
        super(7805);
    }
}
