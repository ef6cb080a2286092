/*
 * Gates ActionClick on agreeCheck: when it is ticked, the Listener runs and the dialog is
 * dismissed; otherwise the dialog stays open and only a toast is shown. CancelClick always just
 * dismisses.
 */
package com.wellebex.otc.aip.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import com.wellebex.otc.aip.dialog.BaseViewDialog;
import com.wellebex.otc.aip.dialog.DialogUtils;

/**
 * Dialog whose action requires agreeCheck to be ticked. Its click handlers are CancelClick and
 * ActionClick.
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

	class CancelClick implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			dismiss();
		}
	}

	class ActionClick implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			// The toast path goes through DialogUtils.showToast, which casts context to an
			// Activity.
			if (agreeCheck.isChecked()) {
				listener.dialogAction();
				dismiss();
			} else {
				DialogUtils.showToast(context, "请先阅读并同意");
			}
		}
	}

}
