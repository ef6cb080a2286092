package com.wellebex.winner.trade.biz.query;

import com.wellebex.winner.trade.model.TypeName;

import java.util.List;

/** The query menu of a trade tab: its entries, grouped, by page id. */
public interface TradeQueryListBusiness {
    List<TypeName> getItems();

    List<TypeName> getGroupItems();

    String getActivityId();
}
