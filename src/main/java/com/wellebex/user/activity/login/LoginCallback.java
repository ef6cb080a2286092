package com.wellebex.user.activity.login;

/**
 * The host of the login views: told the phone number that logged in, to go on to the next page,
 * or that the account has no password yet.
 */
public interface LoginCallback {
    void loginSuccess(String phoneNum);

    void forward();

    void notSetPassword();
}
