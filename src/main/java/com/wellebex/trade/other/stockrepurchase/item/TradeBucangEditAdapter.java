package com.wellebex.trade.other.stockrepurchase.item;

public class TradeBucangEditAdapter {
}
