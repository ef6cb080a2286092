package com.wellebex.winner.trade.biz.query;

public class TradeQueryAdapter {
}
