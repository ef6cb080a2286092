/*
 * Imitates a toast with a title-less, undimmed dialog that dismisses itself two seconds after each
 * show call. The text comes from setToastMessage and can be changed between shows.
 */
package com.wellebex.quote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.wellebex.common.utils.CommonUtils;
import com.wellebex.hs_quote.R;

import java.util.Timer;
import java.util.TimerTask;

public class CustomerToastDialog extends Dialog{

	private String toastMessage;
	
	public CustomerToastDialog(Context context) {
		super(context, R.style.WinnerDialog);
	}
	
	public void setToastMessage(String toastMessage) {
		this.toastMessage = toastMessage;
	}
	
	private TextView toastMessageTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.customer_toast_dialog);
		// A dim amount of zero leaves the screen behind the dialog at full brightness.
		getWindow().setDimAmount(0);
		toastMessageTV = (TextView) findViewById(R.id.toast_message);
		// On first creation a blank message leaves the layout's own text in place.
		if (!CommonUtils.isBlank(toastMessage)) {
			toastMessageTV.setText(toastMessage);
		}
	};
	
	@Override
	public void show() {
		// The view is null until onCreate has run. After that, each show pushes the latest message
		// into it.
		if (toastMessageTV != null) {
			toastMessageTV.setText(toastMessage);
		}
		super.show();
		// Each show creates a new Timer. Its task dismisses the dialog after 2000 ms and then
		// cancels the timer, so its thread ends.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				dismiss();
				timer.cancel();
			}
		}, 2000);
	}
}
