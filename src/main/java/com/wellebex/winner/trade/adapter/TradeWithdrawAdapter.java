/*
 * Supplies a cancel label for each option row: getOptionText returns "撤单" unless cancel_flag is
 * "0" or withdraw_flag is "0", and in those cases it returns null.
 */
package com.wellebex.winner.trade.adapter;

import android.content.Context;
import android.text.TextUtils;

/**
 * 包含撤单标识的列表适配器.
 * @see TradeOptionAdapter
 *
 */
public class TradeWithdrawAdapter extends TradeOptionAdapter {
	
	public TradeWithdrawAdapter(Context context) {
		super(context);
	}

	@Override
	protected CharSequence getOptionText(int position) {
		// The position is passed straight to setRowIndex, with no mapping.
		mTradeQuery.setRowIndex(position);
		String cancel_flag = mTradeQuery.getStringValue("cancel_flag");
		if (TextUtils.isEmpty(cancel_flag) || !"0".equals(cancel_flag)) {
			String withdraw_flag = mTradeQuery.getStringValue("withdraw_flag");
			if (!TextUtils.isEmpty(withdraw_flag) && "0".equals(withdraw_flag)) {
				return null;
			}
			return "撤单";
		}
		return null;
	}


}
