package com.wellebex.winner.trade.biz.newstock.model;

public enum NewStockType {
}
