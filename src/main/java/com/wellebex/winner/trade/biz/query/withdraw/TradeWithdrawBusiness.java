package com.wellebex.winner.trade.biz.query.withdraw;

public interface TradeWithdrawBusiness {
}
