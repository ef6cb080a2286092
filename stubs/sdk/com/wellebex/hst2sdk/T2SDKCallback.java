/*
 * Stand-in for the callback interface of the vendor's native national-crypto (GM) SSL library
 * (hst2sdk), which is not available. Written from the app's callers.
 */
package com.wellebex.hst2sdk;

public interface T2SDKCallback {
    void OnConnect();

    void OnRegister();

    void OnClose();

    void OnReceived(int messageNo, byte[] data, int length);
}
