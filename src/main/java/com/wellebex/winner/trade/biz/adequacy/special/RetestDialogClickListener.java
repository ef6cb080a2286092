/*
 * Dialog button handler that opens the reassessment page from the helper's activity with the
 * stored Intent, then closes the dialog.
 */
package com.wellebex.winner.trade.biz.adequacy.special;

import android.content.DialogInterface;
import android.content.Intent;

import com.wellebex.winner.trade.utils.TradeActivityRouter;

/**
 * 确认后打开风险测评重测页
 */
class RetestDialogClickListener implements DialogInterface.OnClickListener {
	final AdequacyHelper helper;
	final Intent intent;

	RetestDialogClickListener(AdequacyHelper helper, Intent intent) {
		this.helper = helper;
		this.intent = intent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Every button index takes this same action.
		TradeActivityRouter.open(helper.activity, "1-21-4-27-1", intent);
		dialog.dismiss();
	}
}
