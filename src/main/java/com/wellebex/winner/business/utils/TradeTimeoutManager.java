/*
 * Runs a trade-session countdown on an Android Handler. start sets a deadline timeoutMillis past
 * the elapsed-realtime clock and posts a check that re-posts itself until the deadline passes;
 * onTimeout then raises the static timedOut flag and cancels the pending checks. scheduleWarning
 * separately opens page 5-1 on the current activity after three seconds. reset cancels both
 * messages and drops the singleton, so the next getInstance rereads the configured timeout.
 */
package com.wellebex.winner.business.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.wellebex.common.manager.ActivityStack;
import com.wellebex.common.config.AppConfigManager;
import com.wellebex.common.utils.PageNavigator;

public class TradeTimeoutManager {

	private static TradeTimeoutManager instance;

	private long timeoutMillis;

	private long checkIntervalMillis;

	private long expireTime;

	public static boolean timedOut = false;

	private static final int TRADE_TIMEOUT = 1;

	private static final int TIMEOUT_WARNING = 2;

	private TradeTimeoutManager(long timeoutMillis, long checkIntervalMillis) {
		this.timeoutMillis = timeoutMillis;
		this.checkIntervalMillis = checkIntervalMillis;
	}

	public static TradeTimeoutManager getInstance() {
		if (instance == null) {
			synchronized (TradeTimeoutManager.class) {
				if (instance == null) {
					// RuntimeConfig keeps it in seconds (default 60) and getInt gives milliseconds.
					long timeoutInterval = AppConfigManager.getInstance()
							.getDataConfig()
							.getInt("trade_timeinterval");
					instance = new TradeTimeoutManager(timeoutInterval, 1000);
				}
			}
		}

		return instance;
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
	 * that thread must have one.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			synchronized (TradeTimeoutManager.this) {
				if (msg.what == TIMEOUT_WARNING) {
					Activity activity = ActivityStack.getInstance().getCurrentActivity();
					if (activity != null) {
						PageNavigator.forward(activity, "5-1");
					}
				} else {
					// Re-check no later than every checkIntervalMillis until the deadline passes
					long remain = expireTime - SystemClock.elapsedRealtime();

					// Example: with 400 ms remaining and a 1000 ms interval, the next check comes
					// after 400 ms, landing near the deadline.
					if (remain <= 0) {
						onTimeout();
					} else if (remain < checkIntervalMillis) {
						sendMessageDelayed(obtainMessage(TRADE_TIMEOUT),
								remain);
					} else {
						sendMessageDelayed(obtainMessage(TRADE_TIMEOUT),
								checkIntervalMillis);
					}
				}
			}
		}

	};

	public final synchronized void start() {
		cancelMessages();

		// Calling start again restarts the full timeout, because cancelMessages has already
		// removed the old check.
		expireTime = SystemClock.elapsedRealtime() + timeoutMillis;
		handler.sendMessage(handler.obtainMessage(TRADE_TIMEOUT));
	}

	public void onTimeout() {
		TradeTimeoutManager.timedOut = true;
		cancelMessages();
		// The next base-activity touch sees timedOut and, on trade pages, opens the lock page "5-1".
	}

	public final synchronized void reset() {
		cancelMessages();
		instance = null;
	}

	private void cancelMessages() {
		handler.removeMessages(TRADE_TIMEOUT);
		handler.removeMessages(TIMEOUT_WARNING);
	}

	public final synchronized void scheduleWarning() {
		handler.removeMessages(TIMEOUT_WARNING);
		handler.sendMessageDelayed(handler.obtainMessage(TIMEOUT_WARNING),
				3000);
	}
}
