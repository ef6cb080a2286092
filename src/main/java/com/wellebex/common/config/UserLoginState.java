package com.wellebex.common.config;

/**
 * The trade login typed last in this process.
 */
public class UserLoginState {

    public static String loginAccount;
    public static boolean isUserLogin;
}
