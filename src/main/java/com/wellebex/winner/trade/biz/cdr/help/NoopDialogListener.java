/*
 * Dialog click listener that takes no action on any click; it holds a CdrUserHelper reference.
 */
package com.wellebex.winner.trade.biz.cdr.help;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener{

	final CdrUserHelper helper;
	
	NoopDialogListener(CdrUserHelper helper){
		this.helper = helper;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
