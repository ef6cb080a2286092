package com.wellebex.winner.trade.constants;

public class TradeMessages {
}
