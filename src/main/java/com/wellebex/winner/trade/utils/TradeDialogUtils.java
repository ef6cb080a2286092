package com.wellebex.winner.trade.utils;

public class TradeDialogUtils {
}
