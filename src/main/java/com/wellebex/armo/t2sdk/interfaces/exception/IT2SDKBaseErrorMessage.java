package com.wellebex.armo.t2sdk.interfaces.exception;

/**
 * Error number and text carried by the T2 SDK exceptions.
 */
public interface IT2SDKBaseErrorMessage {
    String getErrorNo();

    String getErrorMessage();
}
