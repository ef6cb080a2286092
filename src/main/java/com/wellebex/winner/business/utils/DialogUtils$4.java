package com.wellebex.winner.business.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.wellebex.common.utils.LogUtils2;
import com.wellebex.winner.business.R;

/**
 * Confirm dialog with OK and cancel buttons. Each button clears the tracking fields and then calls
 * its own listener, if one is set.
 */
final class DialogUtils$4 implements Runnable {
	Context val$context;
	String val$message;
	DialogInterface.OnClickListener val$listener;
	DialogInterface.OnClickListener val$cancelListener;

	public void run() {
		try {
			// Shows only when no tracked dialog is showing for this same context.
			if (DialogUtils.dialog == null || !DialogUtils.dialog.isShowing() || DialogUtils.dialogContext != val$context) {

				AlertDialog.Builder builder = new AlertDialog.Builder(val$context).setTitle(R.string.dialog_title_waring_defalut).setMessage(val$message)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dlg, int which) {
								DialogUtils.dialog = null;
								if (DialogUtils.dialog != null && DialogUtils.dialog.isShowing()) {
									DialogUtils.dialog.dismiss();
								}
								DialogUtils.dialog = null;
								DialogUtils.dialogContext = null;
								if (val$listener != null) {
									val$listener.onClick(dlg, which);
								}

							}
						});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dlg, int which) {
						DialogUtils.dialog = null;
						if (DialogUtils.dialog != null && DialogUtils.dialog.isShowing()) {
							DialogUtils.dialog.dismiss();
						}
						DialogUtils.dialog = null;
						DialogUtils.dialogContext = null;
						if (val$cancelListener != null) {
							val$cancelListener.onClick(dlg, which);
						}

					}
				}).setCancelable(true);

				// Cancelable, so back dismisses it without a listener call or clearing the fields.
				// isShowing then turns false, so the stale entry does not block a new dialog.
				DialogUtils.dialog = builder.show();
				DialogUtils.dialogContext = val$context;
			}
		} catch (WindowManager.BadTokenException e) {
			LogUtils2.debug("HSEXCEPTION", e.getMessage());
		}
	}
}
