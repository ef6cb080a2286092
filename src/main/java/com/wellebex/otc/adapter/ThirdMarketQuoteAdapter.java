/*
 * Turns each quote row's yxmmlb value, normalised through TradeUtils.getOrderTypeCode, into an
 * option label and a colour for four codes: OB and HB get the sell colour, and OS and HS get the
 * buy colour.
 */
package com.wellebex.otc.adapter;

import android.content.Context;

import com.wellebex.armo.sdk.common.busi.trade3.CodeQueryResponse;
import com.wellebex.winner.trade.adapter.TradeOptionAdapter;
import com.wellebex.winner.trade.utils.TradeColors;
import com.wellebex.winner.trade.utils.TradeUtils;

public class ThirdMarketQuoteAdapter extends TradeOptionAdapter {
	public ThirdMarketQuoteAdapter(Context context) {
		super(context);
	}

	@Override
	protected CharSequence getOptionText(int position) {
		// Moves the shared cursor to this row. checkColor reads the same cursor without moving it,
		// so it sees whichever row was set last.
		mTradeQuery.setRowIndex(position);
		String yxmmlb = TradeUtils.getOrderTypeCode(mTradeQuery.getStringValue("yxmmlb"));
		if ("OB".equals(yxmmlb))
			return "定卖";
		if ("OS".equals(yxmmlb))
			return "定买";
		if ("HS".equals(yxmmlb))
			return "意买";
		if ("HB".equals(yxmmlb))
			return "意卖";
		// Codes other than the four give no label.
		return null;
	}

	@Override
	public int checkColor(CodeQueryResponse dataSet, int i) {

		String yxmmlb = TradeUtils.getOrderTypeCode(mTradeQuery.getStringValue("yxmmlb"));
		if ("OB".equals(yxmmlb))
			return TradeColors.sellColor;
		if ("OS".equals(yxmmlb))
			return TradeColors.buyColor;
		if ("HS".equals(yxmmlb))
			return TradeColors.buyColor;
		if ("HB".equals(yxmmlb))
			return TradeColors.sellColor;
		return super.checkColor(dataSet, i);

	}
}
