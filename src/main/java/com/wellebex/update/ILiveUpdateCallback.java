package com.wellebex.update;

/**
 * The result of a live update check (0 or OK is success, other codes are failures).
 */
public interface ILiveUpdateCallback {

    void onLiveUpdateResult(int result);
}
