package com.wellebex.gmubase.Interface;

/**
 * Told when the app goes to the background and comes back.
 */
public interface IAPPStateListener {

    void onEnterForeground();

    void onAPPEnterBackground();
}
