package com.wellebex.winner.trade.biz.newstock.base;

public enum Operation {
}
