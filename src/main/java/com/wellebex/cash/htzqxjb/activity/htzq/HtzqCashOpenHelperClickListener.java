/*
 * Dialog click listener that keeps the given HtzqCashOpenHelper in a final field; its onClick body
 * is empty, so clicks do nothing.
 */
package com.wellebex.cash.htzqxjb.activity.htzq;

import android.content.DialogInterface;

class HtzqCashOpenHelperClickListener implements DialogInterface.OnClickListener  {
	final HtzqCashOpenHelper helper;

	HtzqCashOpenHelperClickListener(HtzqCashOpenHelper cashOpenHelper) {
		helper = cashOpenHelper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
