package com.wellebex.update;

/**
 * The result of a online update check (0 or OK is success, other codes are failures).
 */
public interface IOnlineUpdateCallback {

    void onOnlineUpdateResult(int result);
}
