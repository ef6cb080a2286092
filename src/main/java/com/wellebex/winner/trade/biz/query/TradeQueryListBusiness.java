package com.wellebex.winner.trade.biz.query;

public interface TradeQueryListBusiness {
}
