package com.wellebex.winner.trade.tradepage;

public class EntrustBusiness {
}
