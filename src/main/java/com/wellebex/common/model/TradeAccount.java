package com.wellebex.common.model;

public class TradeAccount {
}
