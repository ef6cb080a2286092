/*
 * Gives each trade-list row a 撤单 option label unless its occur_balance field reads as zero, and
 * returns null when no option applies.
 */
package com.wellebex.trade.other.szbjhg.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.wellebex.winner.trade.adapter.TradeOptionAdapter;

public class SzbjhgCashCancelAdapter extends TradeOptionAdapter {

	
	public SzbjhgCashCancelAdapter(Context context) {
		super(context);
	}

	@Override
	protected CharSequence getOptionText(int position) {
		String ex = null;
		mTradeQuery.setRowIndex(position);
		String vol = mTradeQuery.getStringValue("occur_balance");
		// 发生金额为0时不提供撤单
		if (TextUtils.isEmpty(vol) || (!"0.00".equals(vol) && !"0".equals(vol))) {
			ex = "撤单";
		}
		return ex;
	}

	
}
