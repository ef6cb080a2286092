package com.wellebex.winner.trade.biz.stock.page;

public class TradeStockHoldPage {
}
