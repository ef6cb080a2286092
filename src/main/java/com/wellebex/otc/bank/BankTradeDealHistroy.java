/*
 * Builds the dated history query for bank wealth deals. loadHistroy puts the caller's begin and
 * end dates into a new BankHistoryDealQuery. getGroup returns init_date as the grouping field,
 * where the two entrust histories use entrust_date.
 */
package com.wellebex.otc.bank;

import com.wellebex.armo.sdk.common.busi.DatasetBizPacket;
import com.wellebex.armo.sdk.common.busi.trade.bank.BankHistoryDealQuery;
import com.wellebex.winner.trade.inter.ITradeHistroy;
import com.wellebex.winner.trade.tradepage.AbstractTradePage;
import com.wellebex.winner.trade.tradepage.AbstractWithdrawPage;

/**
 * <p>标题: OTC系统--银行理财--查询--历史成交</p>
 */
public class BankTradeDealHistroy extends AbstractWithdrawPage implements ITradeHistroy {

	public BankTradeDealHistroy(AbstractTradePage page) {
		super(page);
	}

	@Override
	public DatasetBizPacket loadHistroy(String beginDate, String endDate) {
		BankHistoryDealQuery  request = new BankHistoryDealQuery();
		request.setBeginDate(beginDate);
		request.setEndDate(endDate);
		return request;
	}

	public String getGroup() {
		return "init_date";
	}

}
