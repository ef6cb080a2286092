package com.wellebex.winner.trade.biz.newstock.model;

public class NewStockItem {
}
