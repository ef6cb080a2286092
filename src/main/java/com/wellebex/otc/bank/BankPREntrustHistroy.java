/*
 * Builds the dated history query for the bank 达赎 orders. loadHistroy copies the begin and end
 * dates into a new BankPRHistoryEntrustQuery and returns it. getGroup names entrust_date as the
 * grouping field.
 */
package com.wellebex.otc.bank;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankPRHistoryEntrustQuery;
import com.wellebex.winner.trade.inter.ITradeHistroy;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

/**
 * <p>标题: OTC系统--银行理财达赎业务--查询--历史委托</p>
 */
public class BankPREntrustHistroy extends AbstractWithdrawPage implements ITradeHistroy {

	public BankPREntrustHistroy(AbstractTradePage page) {
		super(page);
	}

	@Override
	public DatasetBizPacket loadHistroy(String beginDate, String endDate) {
		// The dates pass through unchecked, so their format and order are whatever the caller
		// supplies.
		BankPRHistoryEntrustQuery  request = new BankPRHistoryEntrustQuery();
		request.setBeginDate(beginDate);
		request.setEndDate(endDate);
		return request;
	}

	public String getGroup() {
		return "entrust_date";
	}

}
