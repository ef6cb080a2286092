package com.wellebex.main.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Each message recomputes the remaining time and reschedules itself with what 1, which is the code
 * cancel() removes.
 */
class CountdownTimer$1 extends Handler {

	final CountdownTimer timer;
	
	CountdownTimer$1(CountdownTimer timer){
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
