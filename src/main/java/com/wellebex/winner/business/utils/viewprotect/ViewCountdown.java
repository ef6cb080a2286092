/*
 * Disables a view for a set number of seconds on a background thread, then enables it again. For a
 * TextView it can also show a countdown suffix on the text. The thread only sends messages, and
 * the handler makes every view change.
 */
package com.wellebex.winner.business.utils.viewprotect;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.wellebex.common.utils.LogUtils2;

public class ViewCountdown extends Thread {

	private int seconds;
	private View view;

	final int MSG_DISABLE = 1;
	final int MSG_ENABLE = 2;
	final int MSG_UPDATE = 3;

	private boolean isTextView = false;
	private String originalText;

	public ViewCountdown(View view, int seconds, boolean hasText) {
		this.view = view;
		this.seconds = seconds;
		// The text is saved at construction. Countdown labels are built from it, and it is put
		// back when the view is enabled.
		if (view != null && view instanceof TextView && hasText) {
			isTextView = true;
			originalText = ((TextView) view).getText().toString();
		}
	}

	@Override
	public void run() {
		if (view == null) {
			return;
		}
		handler.sendEmptyMessage(MSG_DISABLE);
		while (seconds > 0) {
			if (isTextView == true) {
				Message msg = new Message();
				msg.what = MSG_UPDATE;
				msg.obj = originalText + "(" + seconds + "s)";
				// Each label is posted with a 1000 ms delay, so for seconds = 3 the labels "(3s)",
				// "(2s)" and "(1s)" appear about one second after each loop step. The extra sleep
				// after the loop keeps the enable message after the last delayed update.
				handler.sendMessageDelayed(msg, 1000);
			}
			seconds--;
			try {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
            LogUtils2.debug("HSEXCEPTION",e.getMessage());
		}
		handler.sendEmptyMessage(MSG_ENABLE);
	}

	/**
	 * new Handler() binds to the looper of the thread that builds this object. It must be built on
	 * the UI thread for the view calls to be legal.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DISABLE:
				view.setEnabled(false);
				break;
			case MSG_ENABLE:
				if (isTextView == true) {
					TextView textView = (TextView) view;
					textView.setText(originalText);
				}
				view.setEnabled(true);
				break;
			case MSG_UPDATE:
				if (isTextView == true) {
					String msgStr = msg.obj.toString();
					TextView textView = (TextView) view;
					textView.setText(msgStr);
				}
				break;
			}
		}
	};
}
