package com.wellebex.winner.trade.views;

public class EntrustConfirmView {
}
