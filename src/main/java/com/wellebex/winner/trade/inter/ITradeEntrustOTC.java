package com.wellebex.winner.trade.inter;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;

/** An entrust driver that rewrites the list reply before the page shows it. */
public interface ITradeEntrustOTC extends ITradeEntrust {
    CodeQueryResponse handleTradeQuery(CodeQueryResponse result);
}
