package com.wellebex.update;

/**
 * The result of an offline H5 package update for a virtual domain ("" for the full package).
 */
public interface IOfflinePackUpdateCallback {

    void onOfflinePackUpdateResult(String domain, int result);
}
