package com.wellebex.winner.trade.request;

public class TradeRequests {
}
