/*
 * A history query page: for a start and end date it builds a FundBalanceQueryRequest for the base
 * withdraw page to send, and it groups the rows that come back by their entrust_date field.
 */
package com.wellebex.trade.other.xinjinbao;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.fund.FundBalanceQueryRequest;
import com.wellebex.winner.trade.inter.ITradeHistroy;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

public class DetailQueryActivity extends AbstractWithdrawPage implements ITradeHistroy {
	/** 构造方法 */
	public DetailQueryActivity(AbstractTradePage activity) {
		super(activity);
	}

	@Override
	public DatasetBizPacket loadHistroy(String startDate, String endDate) {
		FundBalanceQueryRequest fbqr = new FundBalanceQueryRequest();
		fbqr.setStartDate(startDate);
		fbqr.setEndDate(endDate);
		return fbqr;
	}
	@Override
	public String getGroup() {
		return "entrust_date";
	}
}
