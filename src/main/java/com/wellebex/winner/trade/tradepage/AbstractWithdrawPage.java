package com.wellebex.winner.trade.tradepage;

public class AbstractWithdrawPage {
}
