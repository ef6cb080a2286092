package com.wellebex.winner.trade.biz.adequacy.special;

public interface STAdequacyListener {
}
