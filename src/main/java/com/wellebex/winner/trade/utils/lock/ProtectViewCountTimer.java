package com.wellebex.winner.trade.utils.lock;

public class ProtectViewCountTimer {
}
