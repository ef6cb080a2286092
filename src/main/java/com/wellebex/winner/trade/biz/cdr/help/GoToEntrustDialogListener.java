/*
 * Dialog click listener that, on any button, lets the order go on through the helper's
 * entrustCallback.
 */
package com.wellebex.winner.trade.biz.cdr.help;

import android.content.DialogInterface;

class GoToEntrustDialogListener implements DialogInterface.OnClickListener {

	final CdrUserHelper helper;

	GoToEntrustDialogListener(CdrUserHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		helper.entrustCallback.goToEntrust();
	}

}
