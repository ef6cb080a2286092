package com.wellebex.winner.trade.inter;

public interface TextCodeListener {
}
