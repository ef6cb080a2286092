package com.wellebex.winner.trade.biz.newstock.view;

public class PurchaseDialog {
}
