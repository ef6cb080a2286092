package com.wellebex.winner.business.inter;

import android.app.Activity;
import android.os.Handler;

/**
 * Base of the home widgets that load their content themselves (over HTTP) rather than from the
 * home page's MACS replies.
 */
public abstract class BaseWidget extends BasePage {

	public BaseWidget(Activity activity, Handler handler) {
		super(activity, handler);
	}
}
