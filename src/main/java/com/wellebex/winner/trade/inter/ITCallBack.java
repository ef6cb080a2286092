/*
 * A single callback with no arguments and no result.
 */
package com.wellebex.winner.trade.inter;

public interface ITCallBack {
    void callback();
}
