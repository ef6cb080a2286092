package com.wellebex.otc.aip.widget.dialog;

import android.content.Context;
import android.widget.CheckBox;

import com.wellebex.otc.aip.dialog.BaseViewDialog;

/**
 * Dialog whose action requires agreeCheck to be ticked. Its click handlers are AIPoaccDialog$1 and
 * AIPoaccDialog$2.
 */
public class AIPoaccDialog extends BaseViewDialog {

	public interface Listener {
		public void dialogAction();
	}

	Context context;
	CheckBox agreeCheck;
	Listener listener;

	protected AIPoaccDialog() {
		super(null, 0);
	}

}
