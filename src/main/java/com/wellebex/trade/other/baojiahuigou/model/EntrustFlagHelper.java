package com.wellebex.trade.other.baojiahuigou.model;

public class EntrustFlagHelper {
}
