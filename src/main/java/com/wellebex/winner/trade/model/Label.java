package com.wellebex.winner.trade.model;

public enum Label {
}
