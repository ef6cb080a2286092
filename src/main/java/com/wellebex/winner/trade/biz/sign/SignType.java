package com.wellebex.winner.trade.biz.sign;

public enum SignType {
}
