package com.wellebex.main.util;

import android.os.Handler;

/**
 * State read by CountdownTimer$1. stopTimeMillis is measured on the SystemClock.elapsedRealtime()
 * clock.
 */
public abstract class CountdownTimer{
    /**
     * The interval in millis that the user receives callbacks
     */
    @SuppressWarnings("unused")
	long interval;
    
    long stopTimeMillis;
    
    /**
     * boolean representing if the timer was cancelled
     */
    boolean cancelled = false;

    /**
     * Cancel the countdown.
     */
    @SuppressWarnings("unused")
	private synchronized void cancel() {
        // This locks the same object the handler synchronizes on, so a message already being
        // handled sees the flag and stops.
        cancelled = true;
        handler.removeMessages(1);
    }

    /**
     * Callback fired on regular interval.
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    private Handler handler;
}
