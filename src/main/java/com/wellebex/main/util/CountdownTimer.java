package com.wellebex.main.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * State read by TickHandler. stopTimeMillis is measured on the SystemClock.elapsedRealtime()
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

	/**
	 * Each message recomputes the remaining time and reschedules itself with what 1, which is the code
	 * cancel() removes.
	 */
	static class TickHandler extends Handler {

		final CountdownTimer timer;
	
		TickHandler(CountdownTimer timer){
			this.timer = timer;
		}
	
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			// Holding the timer's lock here means no onTick, onFinish or reschedule can run after
			// cancel() returns.
			synchronized (timer) {
				if (timer.cancelled) {
					return;
				}
				final long millisLeft = timer.stopTimeMillis - SystemClock.elapsedRealtime();
			
				if (millisLeft <= 0) {
					timer.onFinish();
				} else if (millisLeft < timer.interval) {
					// no tick, just delay until done
					sendMessageDelayed(obtainMessage(1), millisLeft);
				} else {
					long lastTickStart = SystemClock.elapsedRealtime();
					timer.onTick(millisLeft);
				
					// take into account user's onTick taking time to execute
					long delay = lastTickStart + timer.interval - SystemClock.elapsedRealtime();
				
					// special case: user's onTick took more than interval to
					// complete, skip to next interval
					while (delay < 0) delay += timer.interval;
				
					// For example, an interval of 1000 ms with onTick taking 2300 ms gives a delay of
					// -1300, which becomes 700. The interval must be positive or the loop above never
					// ends.
					sendMessageDelayed(obtainMessage(1), delay);
				}
			}
		}
	}
}
