package com.wellebex.winner.trade.biz.adequacy;

public interface ContinueEntruest {
}
