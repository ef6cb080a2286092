package com.wellebex.winner.trade.biz.sign;

public interface SignListener {
}
