package com.wellebex.winner.trade.views.entrustview;

public class TradeEntrustMainView {
}
