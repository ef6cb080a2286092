package com.wellebex.winner.trade.biz.cdr.cdrinterface;

public interface CdrSignInterface {
}
