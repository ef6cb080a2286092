package com.wellebex.gmubase.Interface;

/**
 * Upload of the app's logs to the platform's log gateway.
 */
public interface IAppLogManager {

    void uploadLog();
}
