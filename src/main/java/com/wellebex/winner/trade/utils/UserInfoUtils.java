package com.wellebex.winner.trade.utils;

public class UserInfoUtils {
}
