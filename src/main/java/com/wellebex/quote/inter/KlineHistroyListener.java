package com.wellebex.quote.inter;

/**
 * Told how many bars the K-line packet holds after history bars were loaded.
 */
public interface KlineHistroyListener {
    void histroy(int dataSize);
}
