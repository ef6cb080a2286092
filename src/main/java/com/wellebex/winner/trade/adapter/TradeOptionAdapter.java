package com.wellebex.winner.trade.adapter;

public class TradeOptionAdapter {
}
