package com.wellebex.armo.sdk.common.timer;

import java.util.TimerTask;

/**
 * A timer tick of a transport; run() calls onTimeout().
 */
public abstract class TimeoutTask extends TimerTask {
    public abstract void onTimeout();

    @Override
    public void run() {
        try {
            onTimeout();
        } catch (RuntimeException e) {
            // one failed tick does not stop the timer
        }
    }
}
