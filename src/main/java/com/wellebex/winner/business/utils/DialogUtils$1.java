package com.wellebex.winner.business.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.R;

/**
 * Same tracking as showWarningDialog, but OK also finishes the activity. val$context must be an
 * Activity, or the cast in the click handler throws ClassCastException.
 */
final class DialogUtils$1 implements Runnable {
	Context val$context;
	String val$message;

	public void run() {
		try {
			if (DialogUtils.dialog != null && DialogUtils.dialog.isShowing() && DialogUtils.dialogContext == val$context) {
				return;
			}
			// A null context shows nothing.
			if (val$context != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(val$context).setTitle(R.string.dialog_title_waring_defalut).setMessage(val$message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int which) {
								DialogUtils.dialog = null;
								if (DialogUtils.dialog != null && DialogUtils.dialog.isShowing()) {
									DialogUtils.dialog.dismiss();
								}
								DialogUtils.dialog = null;
								// Fields are cleared before finishing, so this dialog does not
								// block a later one.
								DialogUtils.dialogContext = null;
								((Activity) val$context).finish();
							}
						});
				builder.setCancelable(false);
				DialogUtils.dialog = builder.show();
				DialogUtils.dialogContext = val$context;
			}
		} catch (WindowManager.BadTokenException e) {
			LogUtils2.debug("HSEXCEPTION", e.getMessage());
		}
	}
}
