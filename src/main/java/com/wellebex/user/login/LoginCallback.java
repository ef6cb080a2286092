package com.wellebex.user.login;

/**
 * Told the result of a trade login: a code (0 success, negative failure) and its message.
 */
public interface LoginCallback {
    void onLogin(int code, String message);
}
