package com.wellebex.gmubase.Interface;

/**
 * The RPC gateway client.
 */
public interface IRpcMananger {

    /** Re-reads the gateway address and secret after the platform token changed them. */
    void resetConfig();
}
