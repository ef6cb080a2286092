package com.wellebex.winner.trade.biz.sign;

public class KCBProtocolPopwindow {
}
