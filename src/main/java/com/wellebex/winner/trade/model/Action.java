package com.wellebex.winner.trade.model;

public enum Action {
}
