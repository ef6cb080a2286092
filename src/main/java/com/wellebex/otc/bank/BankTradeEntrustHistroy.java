/*
 * Builds the dated history query for bank wealth orders. loadHistroy copies fromDate and endDate
 * into a new BankHistoryEntrustQuery and returns it to the caller. getGroup names entrust_date as
 * the grouping field, as BankPREntrustHistroy does.
 */
package com.wellebex.otc.bank;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankHistoryEntrustQuery;
import com.wellebex.winner.trade.inter.ITradeHistroy;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

/**
 * <p>标题: OTC－－银行理财－－查询/历史/委托</p>
 */
public class BankTradeEntrustHistroy extends AbstractWithdrawPage implements ITradeHistroy {

	public BankTradeEntrustHistroy(AbstractTradePage page) {
		super(page);
	}

	@Override
	public DatasetBizPacket loadHistroy(String fromDate, String endDate) {
		BankHistoryEntrustQuery packet = new BankHistoryEntrustQuery();
		packet.setBeginDate(fromDate);
		packet.setEndDate(endDate);
		return packet;
	}

	@Override
	public String getGroup() {
		return "entrust_date";
	}
}
